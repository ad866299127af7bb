// Stand-in for the Facebook Audience Network SDK (com.facebook.ads): the ad service is not rebuilt here.
package com.facebook.ads;

/**
 * Why a load failed.
 */
public class AdError {
    public static final AdError NO_FILL = new AdError(1001, "No fill");

    final int errorCode;
    final String errorMessage;

    public AdError(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
