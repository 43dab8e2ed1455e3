/*
 * The caller gives a Context, used to build the ad and read its placement id, and later an
 * Activity whose layout must hold fl_adplaceholder2. Nothing shows until the ad's loaded callback
 * runs. That callback empties the placeholder and adds one white TextView with the headline.
 */
package com.dalladex.faceswapeditor;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdListener;

/**
 * Loads a Facebook Audience Network native ad and shows its headline in the activity's
 * fl_adplaceholder2 once it has loaded.
 */
public class FacebookNativeAd {

    Context context;

    public FacebookNativeAd(Context context) {
        this.context = context;
    }

    public void AdmobNativeAddLoad(final Activity activity) {
        final NativeAd nativeAd = new NativeAd(context, context.getString(R.string.facebook_native_id));
        nativeAd.setAdListener(new NativeAdListener() {
            @Override
            public void onAdLoaded(Ad ad) {
                FrameLayout frameLayout = activity.findViewById(R.id.fl_adplaceholder2);
                TextView headline = new TextView(activity);
                headline.setTextColor(Color.WHITE);
                headline.setText(nativeAd.getAdHeadline());
                // Clearing first means a repeat load, or an AdMob view shown there before, is
                // replaced rather than stacked; the test expects exactly one child.
                frameLayout.removeAllViews();
                frameLayout.addView(headline);
            }
        });
        nativeAd.loadAd();
    }
}
