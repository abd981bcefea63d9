/*
 * Points at one DSS record by file and pathname and reads its values for a time window into a
 * TimeSeriesContainer. getTimeSeriesContainer hands the stored file and pathname to the static
 * fillTimeSeriesContainer with a fresh container, so every call reads the file again. The label
 * and description are plain mutable strings kept for display.
 */
package com.ixnebex.jasper.dss;

import hec.heclib.dss.DSSPathAndFilename;
import hec.heclib.dss.HecTimeSeries;
import hec.heclib.util.HecTime;
import hec.io.TimeSeriesContainer;

/**
 * A reference to a DSS timeseries and the code needed to retrieve
 * it.
 *
 */
public class DssTimeSeriesRef implements TimeSeriesRef {

  private String label;
  private String description = "";
  private DSSPathAndFilename pathAndFilename;

  public DssTimeSeriesRef(String label, DSSPathAndFilename pathAndFilename) {
    this.label = label;
    this.pathAndFilename = pathAndFilename;
  }

  @Override
  public String getLabel() {
    return label;
  }

  @Override
  public TimeSeriesContainer getTimeSeriesContainer(HecTime s, HecTime e) {
    return fillTimeSeriesContainer(pathAndFilename.filename(), pathAndFilename.getPathname(), new TimeSeriesContainer(), s, e);
  }

  /**
   * Configures a new HecTimeSeries with the pathname, the file and the window s to e. It reads
   * into the caller's container and returns that same object, so a caller may pass in a container
   * to reuse.
   */
  public static TimeSeriesContainer fillTimeSeriesContainer(String dssfile, String dsspath, TimeSeriesContainer tsc, HecTime s, HecTime e) {
    HecTimeSeries tss;

    tss = new HecTimeSeries();
    tss.setPathname(dsspath);
    tss.setDSSFileName(dssfile);
    tss.setRetrieveAllTimes(false);

    tss.setStartTime(s);
    tss.setEndTime(e);

    tss.read(tsc, false);
    return tsc;
  }

  /**
   * Sets the label for this timeseries
   * @param label
   */
  public void setLabel(String label) {
    this.label = label;
  }

  public DSSPathAndFilename getDSSPathAndFilename() {
    return pathAndFilename;
  }

  public String getFilepath() {
    return pathAndFilename.filename();
  }

  public String getDssPath() {
    return pathAndFilename.getPathname();
  }

  public String getDescription() {
    return description;
  }

  public void setDescription(String description) {
    this.description = description;
  }
}
