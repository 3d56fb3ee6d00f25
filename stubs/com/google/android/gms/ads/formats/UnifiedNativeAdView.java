// Stand-in for the Google Mobile Ads SDK that serves no ads.
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

public class UnifiedNativeAdView extends FrameLayout {
    private View headline;

    public UnifiedNativeAdView(Context context) {
        super(context);
    }

    public void setHeadlineView(View view) {
        headline = view;
    }

    public void setNativeAd(UnifiedNativeAd ad) {
        // Sets the headline text itself; the SDK leaves filling asset views to the app.
        if (headline instanceof TextView) ((TextView) headline).setText(ad.getHeadline());
    }
}
