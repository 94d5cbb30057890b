/*
 * Walks an error's cause chain for Media3's invalid-response-code exception and reports whether
 * its code is 401, 403, 404 or 410.
 */
package com.brivetor.app.patch;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Set;

/**
 * Recognises Media3 HTTP failures whose response code shows the provider
 * rejected the resource permanently, so a retry cannot help.
 */
public final class PermanentHttpRetry {
    private static final String HTTP_EXCEPTION =
            "androidx.media3.datasource.HttpDataSource$InvalidResponseCodeException";

    private PermanentHttpRetry() {
    }

    public static boolean shouldNotRetry(Throwable error) {
        // The identity set stops the walk if the cause chain loops back on itself.
        Set<Throwable> seen = Collections.newSetFromMap(new IdentityHashMap<>());
        Throwable current = error;
        while (current != null && seen.add(current)) {
            // Matching by class name avoids linking to Media3; the first such exception in the
            // chain decides, so a wrapped 404 gives true and a 500 gives false.
            if (HTTP_EXCEPTION.equals(current.getClass().getName())) {
                try {
                    int code = current.getClass().getField("responseCode").getInt(current);
                    return code == 401 || code == 403 || code == 404 || code == 410;
                } catch (Throwable ignored) {
                    return false;
                }
            }
            current = current.getCause();
        }
        return false;
    }
}
