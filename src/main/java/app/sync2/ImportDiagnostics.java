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
    public static final Set<String> ACTIVE_STAGES = new LinkedHashSet<>(Arrays.asList("PREPARING", "DOWNLOADING", "READING", "STORING", "FINALIZING"));
    public static final Set<String> PROGRESS_KEYS = new LinkedHashSet<>(Arrays.asList("downloadedBytes", "programmes", "matchedChannels",
            "declaredChannels", "seenProgrammes", "unmatchedProgrammes", "invalidTimes", "outsideWindow", "heapUsedMb",
            "heapMaxMb", "storedChannels"));
    /**
     * Progress keys plus attempt metadata keys. Any other key in a stored attempt is dropped on
     * load.
     */
    public static final LinkedHashSet<String> ALLOWED_KEYS = union(ImportDiagnostics.PROGRESS_KEYS,
            Arrays.asList("attempt", "playlist", "source", "host", "started", "ended", "stage",
            "elapsedMs", "failedStage", "failureKind", "exception", "error", "causeChain", "httpStatus", "kind"));
    public final ArrayList<Map<String, String>> attempts;
    public long nextAttempt;

    public ImportDiagnostics(List<? extends Map<String, String>> list) {
        List<? extends Map<String, String>> recent = list.subList(Math.max(0, list.size() - 6), list.size());
        ArrayList<Map<String, String>> arrayList = new ArrayList<>(recent.size());
        for (Map map : recent) {
            LinkedHashMap linkedHashMap = new LinkedHashMap<>();
            for (Map.Entry entry : (Set<Map.Entry>) map.entrySet()) {
                String key = (String) entry.getKey();
                // Filtering on each entry keeps unknown or outdated keys out of attempts.
                if (ALLOWED_KEYS.contains(key)) {
                    linkedHashMap.put(entry.getKey(), entry.getValue());
                }
            }
            LinkedHashMap<String, String> linkedHashMap2 = new LinkedHashMap<>();
            Map<String, String> cleaned = linkedHashMap2;
            for (Map.Entry entry : (Set<Map.Entry>) linkedHashMap.entrySet()) {
                // Each kept value is cast to String, so a non-String value throws
                // ClassCastException.
                String value = (String) entry.getValue();
                cleaned.put((String) entry.getKey(), value.substring(0, Math.min(400, value.length())));
            }
            // An attempt still marked with a running stage is reported as interrupted.
            if (ACTIVE_STAGES.contains(linkedHashMap2.get("stage"))) {
                cleaned = new LinkedHashMap<>(cleaned);
                cleaned.put("stage", "INTERRUPTED");
            }
            arrayList.add(cleaned);
        }
        this.attempts = new ArrayList<>(arrayList);
        ArrayList<Long> arrayList2 = new ArrayList<>();
        for (Map<String, String> map : this.attempts) {
            // An attempt with no "attempt" value, or one that B0 maps to null, adds no number
            // here.
            String str = map.get("attempt");
            Long lJ;
            if (str != null) {
                lJ = kotlin.text.StringsKt.toLongOrNull(str);
            } else {
                lJ = null;
            }
            if (lJ != null) {
                arrayList2.add(lJ);
            }
        }
        Long l = arrayList2.isEmpty() ? null : Collections.max(arrayList2);
        // With no numbered attempts this starts at 1. Otherwise it is one more than the value T0
        // picks, e.g. 7 gives 8.
        this.nextAttempt = (l != null ? l.longValue() : 0L) + 1L;
    }

    /**
     * Builds a new list with one mapped copy per attempt, so callers never hold this.attempts
     * itself. Synchronized on this instance.
     */
    public final synchronized ArrayList<Map<String, String>> getAttempts() {
        ArrayList<Map<String, String>> arrayList = this.attempts;
        ArrayList<Map<String, String>> arrayList2 = new ArrayList<>(arrayList.size());
        for (Map<String, String> map : arrayList) {
            arrayList2.add(new LinkedHashMap<>(map));
        }
        return arrayList2;
    }

    private static LinkedHashSet<String> union(Set<String> first, List<String> second) {
        LinkedHashSet<String> all = new LinkedHashSet<>(first);
        all.addAll(second);
        return all;
    }
}
