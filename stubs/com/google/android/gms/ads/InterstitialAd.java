// Stand-in for the Google Mobile Ads SDK that serves no ads.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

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
        final AdListener l = listener;
        if (l != null) new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                l.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
            }
        });
    }

    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }
}
