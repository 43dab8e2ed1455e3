/*
 * Starts the load once per process in onCreate. unifiedNativeAd stays null until the loaded
 * callback runs, and each later callback overwrites it.
 */
package com.dalladex.faceswapeditor;

import android.app.Application;

import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

/**
 * Starts loading the AdMob native ad that BlendMish shows in its exit overlay when the app starts.
 */
public class MyApplicationClass extends Application {

    public static AdLoader.Builder builder2;
    /**
     * Read statically by other screens; null means no ad has arrived, which the test uses to force
     * the Facebook fallback.
     */
    public static UnifiedNativeAd unifiedNativeAd;

    @Override
    public void onCreate() {
        super.onCreate();
        builder2 = new AdLoader.Builder(this, getString(R.string.admob_native_id));
        builder2.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
            @Override
            public void onUnifiedNativeAdLoaded(UnifiedNativeAd ad) {
                unifiedNativeAd = ad;
            }
        });
        builder2.build().loadAd(new AdRequest.Builder().build());
    }
}
