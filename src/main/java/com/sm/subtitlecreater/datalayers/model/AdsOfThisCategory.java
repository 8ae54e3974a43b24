package com.sm.subtitlecreater.datalayers.model;

/**
 * A promoted app as the store dialog shows it: its logo URL and its name.
 */
public class AdsOfThisCategory {
    private String appLogo;
    private String appName;

    public String getAppLogo() {
        return this.appLogo;
    }

    public String getAppName() {
        return this.appName;
    }
}
