/*
 * Lets each window root view be primed for focus only once, and separately requests focus on a
 * view after the work already queued on its thread has run.
 */
package com.brivetor.app.patch;

import android.util.Log;
import android.view.View;

import java.util.WeakHashMap;

/**
 * Primes focus once per Android window root.
 */
public final class HomeFocusGuard {

    /**
     * Weak keys keep this set from holding discarded root views alive.
     */
    private static final WeakHashMap<View, Boolean> SEEN_WINDOWS = new WeakHashMap<>();

    private HomeFocusGuard() {
    }

    public static synchronized boolean shouldPrime(View view) {
        if (view == null) return false;
        View root = view.getRootView();
        if (root == null || SEEN_WINDOWS.containsKey(root)) return false;
        SEEN_WINDOWS.put(root, Boolean.TRUE);
        return true;
    }

    public static void primeLater(View composeRoot) {
        composeRoot.setFocusableInTouchMode(true);
        composeRoot.post(new Runnable() {
            @Override
            public void run() {
            // The view may have been detached or gained focus between posting and running.
            if (!composeRoot.isAttachedToWindow() || composeRoot.hasFocus()) return;
            boolean requested = composeRoot.requestFocus();
            Log.i("HomeFocus", "deferred window-root focus requested="
                + requested + " focused=" + composeRoot.hasFocus());
            }
        });
    }
}
