package hec.hecmath;

import hec.io.TimeSeriesContainer;

import java.util.Arrays;

/**
 * Stand-in for the HEC library's TimeSeriesMath, which no registry serves: the mean, maximum,
 * minimum and sum of the values of a TimeSeriesContainer.
 */
public class TimeSeriesMath {

  private double[] values;

  public void setData(TimeSeriesContainer tsc) throws HecMathException {
    if (tsc == null || tsc.values == null || tsc.values.length == 0) {
      throw new HecMathException("No values to compute on");
    }
    values = tsc.values;
  }

  public double mean() {
    return sum() / values.length;
  }

  public double max() {
    return Arrays.stream(values).max().getAsDouble();
  }

  public double min() {
    return Arrays.stream(values).min().getAsDouble();
  }

  public double sum() {
    return Arrays.stream(values).sum();
  }
}
