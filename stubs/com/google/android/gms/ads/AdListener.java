// Stand-in for Google's mobile ads AdListener (com.google.android.gms.ads): no ad network here.
// It holds only the callbacks the app overrides.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdClosed() {
    }
}
