/*
 * Listens to an exit animation and, when it ends, calls remove() on the stored SplashScreenView so
 * the splash view leaves the window; other animation events are ignored.
 */
package com.galtarix.phonecooler.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.window.SplashScreenView;

class SplashViewRemover extends AnimatorListenerAdapter {
    final SplashActivity splashActivity;
    final SplashScreenView splashView;

    SplashViewRemover(SplashActivity splashActivity,
                      SplashScreenView splashView) {
        this.splashActivity = splashActivity;
        this.splashView = splashView;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        splashView.remove();
    }
}
