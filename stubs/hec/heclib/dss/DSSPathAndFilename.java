package hec.heclib.dss;

/**
 * Stand-in for the HEC library's DSSPathAndFilename, which no registry serves: a DSS file and a
 * pathname in it, given as "file:pathname". The pathname starts with "/", and the file may itself
 * hold a colon, so the text is split at the last ":/".
 */
public class DSSPathAndFilename {

  private final String filename;
  private final String pathname;

  public DSSPathAndFilename(String fileAndPathname) {
    int colon = fileAndPathname.lastIndexOf(":/");
    if (colon < 0) {
      throw new IllegalArgumentException("Not file:pathname: " + fileAndPathname);
    }
    filename = fileAndPathname.substring(0, colon);
    pathname = fileAndPathname.substring(colon + 1);
  }

  public String filename() {
    return filename;
  }

  public String getPathname() {
    return pathname;
  }
}
