package com.brivetor.app;

/**
 * One-shot flag: set by {@link #mark()} and read-and-cleared by {@link #consume()}.
 */
public final class VpnShortcut {

    private static boolean pending;

    public static void mark() {
        pending = true;
    }

    /** Returns the flag and clears it. */
    public static boolean consume() {
        boolean was = pending;
        // Clearing here means a second consume returns false until mark runs again.
        pending = false;
        return was;
    }
}
