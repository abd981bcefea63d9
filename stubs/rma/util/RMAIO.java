package rma.util;

import java.io.File;

/**
 * Stand-in for rma.util.RMAIO, which no registry serves: the path helpers that the project calls.
 */
public class RMAIO {

  /**
   * The last name in the path.
   */
  public static String getFileFromPath(String path) {
    return new File(path).getName();
  }

  /**
   * The folder holding the file, absolute, so that a bare file name gives the working folder.
   */
  public static String getDirectoryFromPath(String path) {
    return new File(path).getAbsoluteFile().getParent();
  }

  /**
   * dir and name joined with one separator.
   */
  public static String concatPath(String dir, String name) {
    return new File(dir, name).getPath();
  }
}
