/*
 * Callback that receives one boolean telling whether an ad load succeeded.
 */
package com.sm.subtitlecreater.datalayers.serverad;

public interface OnAdLoaded {
    void adLoad(boolean isLoaded);
}
