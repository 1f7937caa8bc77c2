// Stand-in for Fabric's crash reporting set-up (io.fabric), which no registry here serves and which
// reports to a service that can't be had: it takes the kits and sends nothing.
package io.fabric.sdk.android;

import android.content.Context;

import com.crashlytics.android.Crashlytics;

public class Fabric {

    public static Fabric with(Context context, Crashlytics... kits) {
        return new Fabric();
    }
}
