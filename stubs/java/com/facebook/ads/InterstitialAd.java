// Stand-in for the Audience Network ads library: an interstitial that never fills, so every load
// ends in onError("No fill") on the main thread. Not the real library.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd implements Ad {
    private InterstitialAdListener listener;
    private boolean destroyed;

    public InterstitialAd(Context context, String placementId) {
        // Nothing is ever requested, so neither is kept.
    }

    public InterstitialAdLoadConfigBuilder buildLoadAdConfig() {
        return new InterstitialAdLoadConfigBuilder();
    }

    public void loadAd(InterstitialLoadAdConfig config) {
        listener = config.listener;
        // Unlike the library, no network request is made, so onAdLoaded is never called.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!destroyed && listener != null) {
                    listener.onError(InterstitialAd.this, new AdError("No fill"));
                }
            }
        });
    }

    /**
     * Always false here, and show below never displays anything; in the library both return true
     * once an ad has loaded.
     */
    public boolean isAdLoaded() {
        return false;
    }

    public boolean show() {
        return false;
    }

    public void destroy() {
        destroyed = true;
        listener = null;
    }

    public class InterstitialAdLoadConfigBuilder {
        private InterstitialAdListener listener;

        public InterstitialAdLoadConfigBuilder withAdListener(InterstitialAdListener listener) {
            this.listener = listener;
            return this;
        }

        public InterstitialLoadAdConfig build() {
            return new InterstitialLoadAdConfig(listener);
        }
    }

    public static class InterstitialLoadAdConfig {
        final InterstitialAdListener listener;

        InterstitialLoadAdConfig(InterstitialAdListener listener) {
            this.listener = listener;
        }
    }
}
