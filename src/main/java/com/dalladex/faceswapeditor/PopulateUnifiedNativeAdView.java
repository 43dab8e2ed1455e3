/*
 * All the work happens in the constructor, so building an instance fills the view. adView must
 * contain a TextView with id ad_headline; otherwise the lookup gives null and setText throws.
 */
package com.dalladex.faceswapeditor;

import android.widget.TextView;

import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

/**
 * Puts the loaded AdMob native ad's headline into ad_unified_layout and registers the ad with the
 * view.
 */
public class PopulateUnifiedNativeAdView {

    public PopulateUnifiedNativeAdView(UnifiedNativeAd nativeAd, UnifiedNativeAdView adView) {
        TextView headline = adView.findViewById(R.id.ad_headline);
        headline.setText(nativeAd.getHeadline());
        adView.setHeadlineView(headline);
        adView.setNativeAd(nativeAd);
    }
}
