/*
 * Static flags shared across the process; MainActivityTest resets useNewUserAgent after each test.
 */
package app.download.config;

public class AppSettings {

    public static String currentPlatform;
    public static boolean useNewUserAgent = false;
}
