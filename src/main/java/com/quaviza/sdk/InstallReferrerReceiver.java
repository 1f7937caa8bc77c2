/*
 * Reads the referrer extra of the install broadcast and passes it to Ads.onReferrerReceived; it is
 * null when the extra is absent.
 */
package com.quaviza.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/** Hands the install referrer (com.android.vending.INSTALL_REFERRER) to Ads. */
public class InstallReferrerReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Ads.onReferrerReceived(intent.getStringExtra("referrer"));
    }
}
