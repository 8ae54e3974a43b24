// Stand-in for Google Mobile Ads (com.google.android.gms:play-services-ads), which is not served.
// Only the adapter class that keys an AdRequest's network extras (e.g. "npa").
package com.google.ads.mediation.admob;

public final class AdMobAdapter {
}
