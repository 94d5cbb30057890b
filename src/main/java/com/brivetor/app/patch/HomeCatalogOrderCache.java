/*
 * Maps a catalog entry id to its position in a newline-separated order string, parsing the string
 * once and reusing the result until a different string is passed. Only the most recently seen
 * string is kept, so callers that alternate between two strings reparse on every switch.
 */
package com.brivetor.app.patch;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

/**
 * Immutable, last-value cache for the serialized catalog order string.
 */
public final class HomeCatalogOrderCache {

    private static volatile Snapshot snapshot;

    private HomeCatalogOrderCache() {
    }

    /**
     * Ids that are not listed rank at size + 1000, after every listed id. A null order gives an
     * empty map with size 0, so every id ranks 1000.
     */
    public static int rank(String serializedOrder, String catalogEntryId) {
        Snapshot current = snapshot;
        if (current == null || !Objects.equals(current.serializedOrder, serializedOrder)) {
            // The volatile read above skips the lock when the string matches. The second read
            // inside the lock keeps two threads from both parsing the same new string.
            synchronized (HomeCatalogOrderCache.class) {
                current = snapshot;
                if (current == null || !Objects.equals(current.serializedOrder, serializedOrder)) {
                    current = parse(serializedOrder);
                    snapshot = current;
                }
            }
        }
        Integer rank = current.ranks.get(catalogEntryId);
        return rank != null ? rank : current.size + 1000;
    }

    private static Snapshot parse(String serializedOrder) {
        Map<String, Integer> ranks = new HashMap<>();
        int size = 0;
        if (serializedOrder != null) {
            int rank = 0;
            for (String id : serializedOrder.split("\n", -1)) {
                // Java's tightest equivalent to Kotlin's String.isBlank().
                boolean blank = true;
                for (int i = 0; i < id.length(); i++) {
                    char c = id.charAt(i);
                    if (!Character.isWhitespace(c) && !Character.isSpaceChar(c)) {
                        blank = false;
                        break;
                    }
                }
                if (blank) continue;
                // Blank lines don't advance the counter, and ids are not trimmed. rank++ runs even
                // for a repeated id, so a duplicate keeps its first rank but still raises size.
                // For "a\n\nb\na", a is 0, b is 1, size is 3, and an unknown id gets 1003.
                ranks.putIfAbsent(id, rank++);
            }
            size = rank;
        }
        return new Snapshot(serializedOrder, Collections.unmodifiableMap(ranks), size);
    }

    private static final class Snapshot {
        final String serializedOrder;
        final Map<String, Integer> ranks;
        final int size;

        Snapshot(String serializedOrder, Map<String, Integer> ranks, int size) {
            this.serializedOrder = serializedOrder;
            this.ranks = ranks;
            this.size = size;
        }
    }
}
