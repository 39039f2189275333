/*
 * Stand-in for the mobile ads SDK (com.google.android.gms:play-services-ads), which no registry
 * here serves. It fills no ad: every load ends in its failed-to-load callback.
 */
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.nativead.NativeAd;

public class AdLoader {
    /**
     * Without an ad listener there is no failure to report: the native ad listener is never called.
     */
    public void loadAd(AdRequest adRequest) {
    }

    public static class Builder {
        public Builder(Context context, String adUnitId) {
        }

        public Builder forNativeAd(NativeAd.OnNativeAdLoadedListener listener) {
            return this;
        }

        public AdLoader build() {
            return new AdLoader();
        }
    }
}
