package com.google.android.gms.ads;

/** Stand-in for AdMob's AdListener: the callbacks an ad delivers, each doing nothing by default. */
public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdOpened() {
    }

    public void onAdClosed() {
    }

    public void onAdLeftApplication() {
    }
}
