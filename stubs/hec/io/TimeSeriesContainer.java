package hec.io;

import hec.heclib.util.HecTime;

/**
 * Stand-in for the HEC library's TimeSeriesContainer, which no registry serves: the times and
 * values of one series, as HecTimeSeries reads them and TimeSeriesMath uses them.
 */
public class TimeSeriesContainer {

  public HecTime[] times = new HecTime[0];
  public double[] values = new double[0];
}
