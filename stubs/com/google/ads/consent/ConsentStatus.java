// Stand-in for the Google consent SDK's ConsentStatus (not served here): whether the user has
// agreed to personalized ads, only to non-personalized ones, or not been asked yet.
package com.google.ads.consent;

public enum ConsentStatus {
    UNKNOWN,
    NON_PERSONALIZED,
    PERSONALIZED
}
