/*
 * Stand-in for the ad service's listener; the ad service itself is not part of this build.
 */
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
