// Stand-in for Google's ad SDK (com.google.android.gms.ads), an ad service that isn't rebuilt here.
package com.google.android.gms.ads;

public class AdRequest {

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
