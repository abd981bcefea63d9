package hec.hecmath;

/**
 * Stand-in for the HEC library's HecMathException, which no registry serves: TimeSeriesMath's
 * refusal of data it cannot compute on.
 */
public class HecMathException extends Exception {

  public HecMathException(String message) {
    super(message);
  }
}
