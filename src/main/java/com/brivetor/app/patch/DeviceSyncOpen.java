/*
 * When invoked, opens DeviceSyncActivity in a new task from Policy.context, which need not be an
 * Activity, and does nothing if that context is null.
 */
package com.brivetor.app.patch;

import kotlin.jvm.functions.Function0;

import android.content.Context;
import android.content.Intent;

public final class DeviceSyncOpen implements Function0<Object> {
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
