// Stand-in for the Google Mobile Ads SDK's AdError (not served here): an error code, a message
// and the domain it comes from, as reported when an ad fails to load or to show.
package com.google.android.gms.ads;

public class AdError {
    /** Domain of the errors raised by this SDK itself. */
    public static final String SDK_DOMAIN = "com.google.android.gms.ads";

    private final int code;
    private final String message;
    private final String domain;

    public AdError(int code, String message, String domain) {
        this.code = code;
        this.message = message;
        this.domain = domain;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public String getDomain() {
        return domain;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{code=" + code + ", message=" + message + ", domain=" + domain + "}";
    }
}
