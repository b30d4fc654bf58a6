// Stand-in for the ad service's interstitial ad: the real ad service is not served here.
// ResultActivity only declares a field of this type.
package com.google.android.gms.ads;

public class InterstitialAd {
}
