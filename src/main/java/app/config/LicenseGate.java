/*
 * Holds one static flag, checkInProgress, which starts out false.
 */
package app.config;

public class LicenseGate {

    public static boolean checkInProgress = false;
}
