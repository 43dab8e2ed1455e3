// Stand-in for the Facebook Audience Network SDK's NativeAdListener. Only the members that this
// project calls.
package com.facebook.ads;

public interface NativeAdListener {
    void onAdLoaded(Ad ad);
}
