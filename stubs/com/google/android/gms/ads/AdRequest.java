// Stand-in for Google Mobile Ads (com.google.android.gms:play-services-ads), which is not served.
// Only what AdHelper uses; no ad is ever filled.
package com.google.android.gms.ads;

import android.os.Bundle;

public class AdRequest {

    public static class Builder {
        public Builder addNetworkExtrasBundle(Class<?> adapterClass, Bundle networkExtras) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
