// Stand-in for Google Mobile Ads (com.google.android.gms:play-services-ads), which is not served.
// Only what AdHelper uses; no ad is ever filled.
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

public class LoadAdError {

    private final String message;

    private LoadAdError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    /**
     * Not an SDK member: how every request of this stand-in ends, no fill, told later on the main
     * thread as the SDK does.
     */
    public static void postNoFill(Listener listener) {
        LoadAdError error = new LoadAdError("No fill.");
        new Handler(Looper.getMainLooper()).post(() -> listener.onAdFailedToLoad(error));
    }

    public interface Listener {
        void onAdFailedToLoad(LoadAdError error);
    }
}
