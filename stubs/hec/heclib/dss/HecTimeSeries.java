package hec.heclib.dss;

import hec.heclib.util.HecTime;
import hec.io.TimeSeriesContainer;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the HEC library's HecTimeSeries, which no registry serves (real DSS files need its
 * native library). Its DSS file is plain text, one value a line: "pathname,date time,value", e.g.
 * "/BASIN/DAM/FLOW-IN//1DAY/OBS/,02JAN2000 2400,125.5". read keeps, in file order, the lines of
 * the set pathname (its D part, the block date, not compared) whose time lies from start to end.
 */
public class HecTimeSeries {

  private String pathname;
  private String dssFileName;
  private boolean retrieveAllTimes;
  private HecTime startTime;
  private HecTime endTime;

  public void setPathname(String pathname) {
    this.pathname = pathname;
  }

  public void setDSSFileName(String dssFileName) {
    this.dssFileName = dssFileName;
  }

  public void setRetrieveAllTimes(boolean retrieveAllTimes) {
    this.retrieveAllTimes = retrieveAllTimes;
  }

  public void setStartTime(HecTime startTime) {
    this.startTime = startTime;
  }

  public void setEndTime(HecTime endTime) {
    this.endTime = endTime;
  }

  /**
   * Fills tsc; a missing file or no matching line leaves it empty. The flag is not used here.
   */
  public void read(TimeSeriesContainer tsc, boolean flag) {
    List<HecTime> times = new ArrayList<HecTime>();
    List<Double> values = new ArrayList<Double>();
    File file = new File(dssFileName);
    if (file.isFile()) {
      try {
        for (String line : Files.readAllLines(file.toPath())) {
          String[] fields = line.split(",");
          if (fields.length == 3 && withoutDPart(fields[0]).equalsIgnoreCase(withoutDPart(pathname))) {
            HecTime time = new HecTime(fields[1]);
            if (retrieveAllTimes || (time.compareTo(startTime) >= 0 && time.compareTo(endTime) <= 0)) {
              times.add(time);
              values.add(Double.parseDouble(fields[2].trim()));
            }
          }
        }
      } catch (IOException ex) {
        throw new UncheckedIOException(ex);
      }
    }
    tsc.times = times.toArray(new HecTime[0]);
    tsc.values = values.stream().mapToDouble(Double::doubleValue).toArray();
  }

  /**
   * "/A/B/C/D/E/F/" becomes "/A/B/C//E/F/".
   */
  private static String withoutDPart(String path) {
    String[] parts = path.trim().split("/", -1);
    if (parts.length > 4) {
      parts[4] = "";
    }
    return String.join("/", parts);
  }
}
