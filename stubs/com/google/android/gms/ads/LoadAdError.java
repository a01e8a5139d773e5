// Stand-in for the Google Mobile Ads SDK's LoadAdError (not served here): the AdError given to a
// load callback when no ad could be loaded.
package com.google.android.gms.ads;

public class LoadAdError extends AdError {
    /** The request could not reach the ad server because the device has no network connection. */
    public static final int ERROR_CODE_NETWORK_ERROR = 2;

    public LoadAdError(int code, String message, String domain) {
        super(code, message, domain);
    }
}
