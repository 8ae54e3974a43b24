/*
 * Starts process-wide services when the app process is created: multidex support, a cached screen
 * size and the Mobile Ads SDK, and it supplies a default WorkManager configuration.
 */
package com.sm.subtitlecreater.application;

import androidx.multidex.MultiDex;
import androidx.multidex.MultiDexApplication;
import androidx.work.Configuration;

import app.common.util.AndroidUtils;

import com.google.android.gms.ads.MobileAds;

import java.util.Date;
import java.util.Random;

public class BaseApplication extends MultiDexApplication implements Configuration.Provider {

    public static boolean isEnabled = true;

    public int generateUniqueId() {

        int uniqueId = 0;
        try {
            // Seconds since the epoch, reduced modulo Integer.MAX_VALUE so the int cast stays
            // non-negative; two calls within one second return the same id. The fallback draws
            // from 10 to 9007.
            uniqueId = (int) (new Date().getTime() / 1000L % Integer.MAX_VALUE);
        } catch (Exception e) {
            e.printStackTrace();
            uniqueId = new Random().nextInt(9000 - 1) + 10;
        }
        return uniqueId;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        MultiDex.install(this);

        AndroidUtils.loadScreenSize(this);
        MobileAds.initialize(this);
    }

    /**
     * WorkManager initialises itself from this on first use (no content provider starts it).
     */
    @Override
    public Configuration getWorkManagerConfiguration() {
        return new Configuration.Builder().build();
    }
}
