/*
 * Holds fixed build settings as compile-time constants: debug mode and logging are both off for
 * this release build.
 */
package app.currency;

public final class AppConfig {
  public static final boolean DEBUG_MODE = false;
  public static final String APPLICATION_ID = "com.jallevel.pigpigcalculator";
  public static final String BUILD_TYPE = "release";
  public static final int JAVA_MAJOR_VERSION = 8;
  public static final String JAVA_VERSION_NAME = "1.6";
  public static final boolean LOG_ENABLED = false;
}
