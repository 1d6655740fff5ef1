// Stand-in for the log-tag holder com.google.android.gms.internal.zzt of Google Play services;
// the app only logs under its TAG.
package com.google.android.gms.internal;

public final class zzt {
    public static final String TAG = "zzt";

    private zzt() {
    }
}
