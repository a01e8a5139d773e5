/*
 * Lazily created holder for the one FirebaseRemoteConfig set during Application startup;
 * getRemoteConfig returns null until setRemoteConfig has run.
 */
package com.galtarix.phonecooler;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

public class RemoteConfigManager {
    private static RemoteConfigManager instance;
    private FirebaseRemoteConfig remoteConfig;

    public static RemoteConfigManager getInstance() {
        // Created on the first call, with no locking.
        if (instance == null) {
            instance = new RemoteConfigManager();
        }
        return instance;
    }

    public FirebaseRemoteConfig getRemoteConfig() {
        return this.remoteConfig;
    }

    public void setRemoteConfig(FirebaseRemoteConfig firebaseRemoteConfig) {
        this.remoteConfig = firebaseRemoteConfig;
    }
}
