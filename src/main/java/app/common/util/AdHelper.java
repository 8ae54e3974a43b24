/*
 * Loads Google Mobile Ads formats into the app's views. Banner and native ads fill a given
 * container, while a single interstitial is loaded ahead and kept in a static field until it is
 * shown. Every entry point first reads the remove-ads flag from AppPref through isAdFree and does
 * nothing when it is set. Every request comes from buildRequest, which adds the non-personalized
 * extra when that preference is on. The banner and native paths clear and hide the container
 * before loading and make it visible only from the success callback.
 */
package app.common.util;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.sm.subtitlecreater.R;
import com.sm.subtitlecreater.datalayers.storage.AppPref;

/**
 * Banner, native, interstitial and exit ads. Callers check the ads consent first; here nothing is
 * asked once ads are removed by purchase. A container stays hidden until its ad arrives.
 */
public class AdHelper {

    /**
     * The interstitial loaded and not shown yet, or null.
     */
    private static InterstitialAd interstitialAd;

    /**
     * Read on every call, so a purchase made while the app runs takes effect at the next load or
     * show.
     */
    private static boolean isAdFree(Context context) {
        return AppPref.getInstance(context).getValue(AppPref.REMOVE_ADS_KEY, false);
    }

    /**
     * Asks for non-personalized ads ("npa") when that was the consent choice.
     */
    private static AdRequest buildRequest(Context context) {
        AdRequest.Builder builder = new AdRequest.Builder();
        if (AppPref.getInstance(context).getValue(AppPref.SHOW_NON_PERSONALIZE_ADS_KEY, false)) {
            Bundle extras = new Bundle();
            extras.putString("npa", "1");
            builder.addNetworkExtrasBundle(AdMobAdapter.class, extras);
        }
        return builder.build();
    }

    /**
     * The large form adds the ad's media below its headline.
     */
    public static void showNativeAd(ViewGroup container, boolean isLarge, Activity activity) {
        // Clearing first means calling this again on the same container replaces the old ad view
        // rather than stacking a second one.
        container.removeAllViews();
        container.setVisibility(View.GONE);
        if (isAdFree(activity)) {
            return;
        }
        NativeAdView adView = new NativeAdView(activity);
        // The ad view is placed in the container now, while it is still hidden, and is filled once
        // the loader delivers an ad.
        container.addView(adView);
        AdLoader adLoader = new AdLoader.Builder(activity, activity.getString(R.string.native_ad_unit_id))
                .forNativeAd(nativeAd -> {
                    LinearLayout content = new LinearLayout(activity);
                    content.setOrientation(LinearLayout.VERTICAL);
                    TextView headline = new TextView(activity);
                    headline.setText(nativeAd.getHeadline());
                    content.addView(headline);
                    // Each asset view is registered with the ad view before setNativeAd binds the
                    // ad, so the SDK knows which view shows which asset.
                    adView.setHeadlineView(headline);
                    if (isLarge) {
                        MediaView mediaView = new MediaView(activity);
                        content.addView(mediaView);
                        adView.setMediaView(mediaView);
                    }
                    adView.addView(content);
                    adView.setNativeAd(nativeAd);
                    container.setVisibility(View.VISIBLE);
                })
                .withAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        Logger.info("AdHelper", "native: " + loadAdError.getMessage());
                        // Kept hidden on failure, leaving the empty ad view in place until the
                        // next call clears it.
                        container.setVisibility(View.GONE);
                    }
                })
                .build();
        adLoader.loadAd(buildRequest(activity));
    }

    public static void loadBannerAd(ViewGroup container, Activity activity) {
        container.removeAllViews();
        container.setVisibility(View.GONE);
        if (isAdFree(activity)) {
            return;
        }
        AdView adView = new AdView(activity);
        // AdSize.BANNER is the fixed standard banner size; the unit id comes from the
        // banner_ad_unit_id string.
        adView.setAdSize(AdSize.BANNER);
        adView.setAdUnitId(activity.getString(R.string.banner_ad_unit_id));
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                container.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                Logger.info("AdHelper", "banner: " + loadAdError.getMessage());
                container.setVisibility(View.GONE);
            }
        });
        container.addView(adView);
        adView.loadAd(buildRequest(activity));
    }

    /**
     * Loads one interstitial for a later showInterstitialAd, unless one is waiting already.
     */
    public static void loadInterstitialAd(Activity activity) {
        // A waiting ad is kept rather than replaced, so repeated calls from several screens cost
        // one request.
        if (isAdFree(activity) || interstitialAd != null) {
            return;
        }
        InterstitialAd.load(activity, activity.getString(R.string.interstitial_ad_unit_id), buildRequest(activity),
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd ad) {
                        // Stored in the static field so any later screen can show it, not only the
                        // one that loaded it.
                        interstitialAd = ad;
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        Logger.info("AdHelper", "interstitial: " + loadAdError.getMessage());
                        interstitialAd = null;
                    }
                });
    }

    /**
     * Shows the loaded interstitial; true only when one was shown. Each is shown once.
     */
    public static boolean showInterstitialAd(Activity activity) {
        if (isAdFree(activity) || interstitialAd == null) {
            return false;
        }
        interstitialAd.show(activity);
        // Clearing it lets the next loadInterstitialAd fetch a fresh one.
        interstitialAd = null;
        return true;
    }

    /**
     * The exit ad is the loaded interstitial, shown as the screen closes.
     */
    public static void showExitAd(Activity activity) {
        // The boolean result is dropped; with no interstitial loaded, the screen closes without an
        // ad.
        showInterstitialAd(activity);
    }
}
