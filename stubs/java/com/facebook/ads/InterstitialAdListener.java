// Stand-in for Facebook's ad SDK (com.facebook.ads), an ad service that isn't rebuilt here.
package com.facebook.ads;

public interface InterstitialAdListener extends AdListener {
    void onInterstitialDisplayed(Ad ad);

    void onInterstitialDismissed(Ad ad);
}
