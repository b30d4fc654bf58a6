// Stand-in for the ad service's AdRequest: the real ad service is not served here. Builder().build()
// makes a request that carries nothing.
package com.google.android.gms.ads;

public class AdRequest {

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
