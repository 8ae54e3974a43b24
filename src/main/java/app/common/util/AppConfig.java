/*
 * Static values shared across the process: the notification-launch extra key, the cached screen
 * width, the ad switch and the consent.
 */
package app.common.util;

import com.sm.subtitlecreater.datalayers.model.Consent;

public class AppConfig {

    public static String launchedFromNotif = "launchedFromNotif";
    public static int screenWidth;
    public static boolean adsEnabled = true;
    public static Consent consent;

    static String adDataFile = "adDataFile";

}
