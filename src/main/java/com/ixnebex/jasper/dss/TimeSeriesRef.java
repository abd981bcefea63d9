package com.ixnebex.jasper.dss;

import hec.heclib.util.HecTime;
import hec.io.TimeSeriesContainer;

/**
 * A typed reference to a time series retrievable from somewhere.
 */
public interface TimeSeriesRef {

  /**
   * Retrieves a label for this time series
   */
  public String getLabel();

  /**
   * Retrieves the time series data
   *
   * @param s start time
   * @param e end time
   */
  public TimeSeriesContainer getTimeSeriesContainer(HecTime s, HecTime e);
}
