/*
 * When invoked, opens DeviceSyncActivity in a new task from Policy.context, which need not be an
 * Activity, and does nothing if that context is null.
 */
package com.brivetor.app.patch;

import B3.a_2;

import android.content.Context;
import android.content.Intent;

public final class DeviceSyncOpen implements a_2 {
    @Override public Object invoke() {
        Context context = Policy.context;
        if (context != null) {
            Intent intent = new Intent(context, DeviceSyncActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
        return null;
    }
}
