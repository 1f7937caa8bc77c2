// Stand-in for Facebook's ad SDK (com.facebook.ads), an ad service that isn't rebuilt here.
package com.facebook.ads;

public class AdError {

    private final String errorMessage;

    public AdError(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
