// Stand-in for the Facebook Audience Network SDK's NativeAd: there is no ad server, so loadAd
// tells the listener at once that this plain stand-in ad has loaded. Only the members that this
// project calls.
package com.facebook.ads;

import android.content.Context;

public class NativeAd implements Ad {

    private NativeAdListener listener;

    /**
     * Ignores both arguments; the SDK requests an ad for the placement id.
     */
    public NativeAd(Context context, String placementId) {
    }

    public void setAdListener(NativeAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        if (listener != null) {
            listener.onAdLoaded(this);
        }
    }

    public String getAdHeadline() {
        return "Stand-in Facebook ad";
    }
}
