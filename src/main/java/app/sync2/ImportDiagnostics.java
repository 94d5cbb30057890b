/*
 * Rebuilds a bounded, filtered list of import attempts from stored string maps and works out the
 * next attempt number. The constructor keeps the newest six entries, drops keys outside
 * ALLOWED_KEYS, caps each value at 400 characters and rewrites running stages to INTERRUPTED.
 * getAttempts hands out copies, so callers never touch the internal maps.
 */
package app.sync2;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class ImportDiagnostics {
    /**
     * Stages that the constructor rewrites to INTERRUPTED when it finds them in a loaded attempt.
     */
    public static final Set<String> ACTIVE_STAGES = new LinkedHashSet<>(Arrays.asList("PREPARING", "DOWNLOADING", "READING", "STORING", "FINALIZING"));
    public static final Set<String> PROGRESS_KEYS = new LinkedHashSet<>(Arrays.asList("downloadedBytes", "programmes", "matchedChannels",
            "declaredChannels", "seenProgrammes", "unmatchedProgrammes", "invalidTimes", "outsideWindow", "heapUsedMb",
            "heapMaxMb", "storedChannels"));
    /**
     * The eleven progress keys plus fifteen more, 26 in all, in insertion order; any stored key
     * outside this set is dropped on load.
     */
    public static final LinkedHashSet<String> ALLOWED_KEYS = union(ImportDiagnostics.PROGRESS_KEYS,
            Arrays.asList("attempt", "playlist", "source", "host", "started", "ended", "stage",
            "elapsedMs", "failedStage", "failureKind", "exception", "error", "causeChain", "httpStatus", "kind"));
    public final ArrayList<Map<String, String>> attempts;
    /**
     * One more than the highest numeric attempt value among the loaded entries; it is set once, in
     * the constructor.
     */
    public long nextAttempt;

    public ImportDiagnostics(List<? extends Map<String, String>> stored) {
        // Keeps at most the last six entries: with ten stored, indices 4 to 9 survive, and with
        // four stored, all of them do; subList is a view of stored.
        List<? extends Map<String, String>> recent = stored.subList(Math.max(0, stored.size() - 6), stored.size());
        ArrayList<Map<String, String>> loaded = new ArrayList<>(recent.size());
        for (Map map : recent) {
            LinkedHashMap allowed = new LinkedHashMap<>();
            for (Map.Entry entry : (Set<Map.Entry>) map.entrySet()) {
                String key = (String) entry.getKey();
                if (ALLOWED_KEYS.contains(key)) {
                    allowed.put(entry.getKey(), entry.getValue());
                }
            }
            Map<String, String> cleaned = new LinkedHashMap<>();
            for (Map.Entry entry : (Set<Map.Entry>) allowed.entrySet()) {
                String value = (String) entry.getValue();
                // Cuts each value to its first 400 characters, so a 1,000-character error keeps
                // characters 0 to 399 while a shorter value is kept whole.
                cleaned.put((String) entry.getKey(), value.substring(0, Math.min(400, value.length())));
            }
            // An attempt still marked with a running stage is reported as interrupted.
            if (ACTIVE_STAGES.contains(cleaned.get("stage"))) {
                cleaned = new LinkedHashMap<>(cleaned);
                cleaned.put("stage", "INTERRUPTED");
            }
            loaded.add(cleaned);
        }
        this.attempts = new ArrayList<>(loaded);
        ArrayList<Long> numbers = new ArrayList<>();
        for (Map<String, String> map : this.attempts) {
            // An attempt with no "attempt" value, or one that toLongOrNull maps to null, adds no
            // number here.
            String attempt = map.get("attempt");
            Long number;
            if (attempt != null) {
                number = kotlin.text.StringsKt.toLongOrNull(attempt);
            } else {
                number = null;
            }
            if (number != null) {
                numbers.add(number);
            }
        }
        Long highest = numbers.isEmpty() ? null : Collections.max(numbers);
        // With no numbered attempts this starts at 1. Otherwise it is one more than the highest
        // number, e.g. 7 gives 8.
        this.nextAttempt = (highest != null ? highest.longValue() : 0L) + 1L;
    }

    /**
     * Synchronized; it returns a new list of new LinkedHashMap copies, so changes made by the
     * caller leave attempts as they were.
     */
    public final synchronized ArrayList<Map<String, String>> getAttempts() {
        ArrayList<Map<String, String>> copies = new ArrayList<>(this.attempts.size());
        for (Map<String, String> map : this.attempts) {
            copies.add(new LinkedHashMap<>(map));
        }
        return copies;
    }

    /**
     * The result keeps the order of first and then appends the items of second that are not
     * already present.
     */
    private static LinkedHashSet<String> union(Set<String> first, List<String> second) {
        LinkedHashSet<String> all = new LinkedHashSet<>(first);
        all.addAll(second);
        return all;
    }
}
