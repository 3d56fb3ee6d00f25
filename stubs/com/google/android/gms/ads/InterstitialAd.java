// Stand-in for the Google Mobile Ads SDK that serves no ads.
package com.google.android.gms.ads;

import android.content.Context;

public final class InterstitialAd {
    private AdListener listener;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    /** Every load ends in "no fill", reported on the main looper. */
    public void loadAd(AdRequest request) {
        AdRequest.noFill(listener);
    }

    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }
}
