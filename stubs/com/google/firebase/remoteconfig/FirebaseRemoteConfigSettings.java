// Stand-in for Firebase Remote Config's FirebaseRemoteConfigSettings (not served here): the
// settings given to setConfigSettingsAsync; the app uses the defaults, so it carries nothing.
package com.google.firebase.remoteconfig;

public final class FirebaseRemoteConfigSettings {
    private FirebaseRemoteConfigSettings() {
    }

    public static final class Builder {
        public FirebaseRemoteConfigSettings build() {
            return new FirebaseRemoteConfigSettings();
        }
    }
}
