/*
 * Checks whether a key's token in a shared map still equals a given value.
 */
package com.brivetor.app.patch;

import java.util.Map;

/** Pure token check used before background matching work starts. */
public final class HomeIndexWorkGate {
    private HomeIndexWorkGate() {
    }

    public static boolean isCurrent(Map<?, ?> tokens, Object key, int token) {
        // Writers must lock this same map. A missing key or a non-Integer value yields false.
        synchronized (tokens) {
            Object current = tokens.get(key);
            return current instanceof Integer && ((Integer) current).intValue() == token;
        }
    }
}
