/*
 * Mutable JavaBean that carries one series' statistics to a report, with each getter/setter pair
 * forming a report field. StatDataSourceProvider.computeStat fills in the label, container, window
 * and statistics, and its callers add file and dsspath afterwards. Setters keep the references
 * they are given, so records built together share one start and end HecTime.
 */
package com.ixnebex.jasper.dss.stat;

import hec.heclib.util.HecTime;
import hec.io.TimeSeriesContainer;

public class StatRecord {

  private String label;
  private String file;
  private String dsspath;
  /**
   * The statistics are primitive doubles and read 0.0 until they are set.
   */
  private double max;
  private double min;
  private double mean;
  /**
   * Holds the sum of the series values; setCum names its argument total.
   */
  private double cum;
  private boolean valid = false;
  private HecTime start;
  private HecTime end;
  private String unit_system;
  private String param_type;
  /**
   * Keeps the whole container read for the window, so a report can use the raw values as well as
   * the statistics.
   */
  private TimeSeriesContainer tsc;

  public String getFile() {
    return file;
  }

  public void setFile(String file) {
    this.file = file;
  }

  public String getDsspath() {
    return dsspath;
  }

  public void setDsspath(String dsspath) {
    this.dsspath = dsspath;
  }

  public double getMax() {
    return max;
  }

  public void setMax(double max) {
    this.max = max;
  }

  public double getMin() {
    return min;
  }

  public void setMin(double min) {
    this.min = min;
  }

  public double getMean() {
    return mean;
  }

  public void setMean(double mean) {
    this.mean = mean;
  }

  public double getCum() {
    return cum;
  }

  public void setCum(double total) {
    this.cum = total;
  }

  public HecTime getStart() {
    return start;
  }

  public void setStart(HecTime start) {
    this.start = start;
  }

  public HecTime getEnd() {
    return end;
  }

  public void setEnd(HecTime end) {
    this.end = end;
  }

  public String getUnit_system() {
    return unit_system;
  }

  public void setUnit_system(String unit_system) {
    this.unit_system = unit_system;
  }

  public String getParam_type() {
    return param_type;
  }

  public void setParam_type(String param_type) {
    this.param_type = param_type;
  }

  public TimeSeriesContainer getTsc() {
    return tsc;
  }

  public void setTsc(TimeSeriesContainer tsc) {
    this.tsc = tsc;
  }

  public String getLabel() {
    return label;
  }

  public void setLabel(String label) {
    this.label = label;
  }
}
