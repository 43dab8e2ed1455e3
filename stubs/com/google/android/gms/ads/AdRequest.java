// Stand-in for the AdMob SDK's AdRequest: it carries nothing, since the stand-in AdLoader asks no
// server. Only the members that this project calls.
package com.google.android.gms.ads;

public class AdRequest {

    public static class Builder {

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
