// Stand-in for Facebook's ad SDK (com.facebook.ads), an ad service that isn't rebuilt here.
package com.facebook.ads;

public interface AdListener {
    void onError(Ad ad, AdError adError);

    void onAdLoaded(Ad ad);

    void onAdClicked(Ad ad);
}
