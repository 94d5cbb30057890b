/*
 * Caches Sports artwork in a concurrent map. An empty-list result expires 30 seconds after it was
 * stored, while other values stay until cleared. emptySince records when each empty value was
 * stored. get, putIfAbsent and clear are synchronized so the timestamps stay in step with the map.
 */
package com.brivetor.app.patch;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/** Shared Sports artwork memory cache; empty results expire after 30 seconds. */
public class SportsArtworkCache extends ConcurrentHashMap<Object, Object> {
    private static final long EMPTY_TTL_NS = 30_000_000_000L;
    private final HashMap<Object, Long> emptySince = new HashMap<>();

    /**
     * Overridable nanosecond clock; only differences between its readings are used.
     */
    protected long now() { return System.nanoTime(); }

    private static boolean empty(Object value) {
        return value instanceof List && ((List<?>) value).isEmpty();
    }

    @Override public synchronized Object get(Object key) {
        Object value = super.get(key);
        Long when = emptySince.get(key);
        // An expired empty entry is removed and reported as absent, so the next putIfAbsent can
        // store a fresh result.
        if (empty(value) && when != null && now() - when >= EMPTY_TTL_NS) {
            super.remove(key);
            emptySince.remove(key);
            return null;
        }
        if (value == null) emptySince.remove(key);
        return value;
    }

    @Override public synchronized Object putIfAbsent(Object key, Object value) {
        if (key == null || value == null) throw new NullPointerException();
        Object current = get(key);
        // A non-empty value replaces an empty one. Anything else keeps the current value and
        // returns it, and an empty value over an empty one keeps the original timestamp.
        if (current == null || (empty(current) && !empty(value))) {
            super.put(key, value);
            if (empty(value)) emptySince.put(key, now());
            else emptySince.remove(key);
            return null;
        }
        return current;
    }

    @Override public synchronized void clear() {
        super.clear();
        emptySince.clear();
    }
}
