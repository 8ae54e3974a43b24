// Stand-in for Google Mobile Ads (com.google.android.gms:play-services-ads), which is not served.
// Only what AdHelper uses; no ad is ever filled.
package com.google.android.gms.ads;

public final class AdSize {

    public static final AdSize BANNER = new AdSize();

    private AdSize() {
    }
}
