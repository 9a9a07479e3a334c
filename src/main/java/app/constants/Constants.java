package app.constants;

/**
 * constants
 *
 */
public class Constants {

  /**
   * invalid value.
   */
  public static final int INVALID_VALUE = -1;
}
