/*
 * Gives ad-bearing screens two tools. The first is one reusable interstitial:
 * initAdmobInterstitial must run before loadAdmobInterstitial or showAdmobIntrestitial, and
 * closing the ad loads the next one. The second is native ads at a fixed dp height, added to a
 * LinearLayout the screen passes in. That container is replaced on load and hidden on failure.
 */
package com.weltalin.app2019.multiplephotoblender.splashexit.activity;

import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

/**
 * Screens with ads extend this: one interstitial, loaded ahead and shown only once loaded, and
 * native ads put into a container of the screen's layout.
 */
public class BaseActivity extends AppCompatActivity {

    private static final String INTERSTITIAL_AD_UNIT = "interstitial";
    private static final String NATIVE_AD_UNIT = "native";
    private InterstitialAd interstitialAd;

    /**
     * Creates the ad object and its listener. The other interstitial methods use this object
     * without a null check, so this call comes first.
     */
    public void initAdmobInterstitial() {
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(INTERSTITIAL_AD_UNIT);
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                // Loading again right after close means the next show call usually finds an ad
                // ready.
                loadAdmobInterstitial();
            }
        });
    }

    public void loadAdmobInterstitial() {
        interstitialAd.loadAd(new AdRequest.Builder().build());
    }

    /**
     * When no ad has finished loading, the call does nothing. The request is not queued for later.
     */
    public void showAdmobIntrestitial() {
        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
    }

    public void showAdmobAdvanceSmall(LinearLayout container) {
        // The height is in dp and is converted to pixels in showNativeAd.
        showNativeAd(container, 100);
    }

    public void showAdmobAdvanceBig(LinearLayout container) {
        showNativeAd(container, 300);
    }

    /**
     * The container shows the ad at heightDp once one loads, and is hidden when none comes.
     */
    private void showNativeAd(final LinearLayout container, final int heightDp) {
        // A new loader and request go out on every call, so calling twice for one container
        // fetches two ads, and the later one replaces the earlier.
        new AdLoader.Builder(this, NATIVE_AD_UNIT).forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
            @Override
            public void onUnifiedNativeAdLoaded(UnifiedNativeAd ad) {
                // Builds a minimal ad view holding only a headline TextView registered as its
                // headline asset before the ad is attached.
                UnifiedNativeAdView adView = new UnifiedNativeAdView(BaseActivity.this);
                TextView headline = new TextView(BaseActivity.this);
                adView.addView(headline);
                adView.setHeadlineView(headline);
                adView.setNativeAd(ad);
                // Clears any earlier ad so the container holds at most one.
                container.removeAllViews();
                container.addView(adView, ViewGroup.LayoutParams.MATCH_PARENT,
                        (int) (heightDp * getResources().getDisplayMetrics().density));
                container.setVisibility(View.VISIBLE);
            }
        }).withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                // GONE gives back the space, so the layout closes up when no ad arrives.
                container.setVisibility(View.GONE);
            }
        }).build().loadAd(new AdRequest.Builder().build());
    }
}
