package app.sync2;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class ImportDiagnostics {
    public static final Set ACTIVE_STAGES = p3.m_2.I0(new String[]{"PREPARING", "DOWNLOADING", "READING", "STORING", "FINALIZING"});
    public static final Set PROGRESS_KEYS = p3.m_2.I0(new String[]{"downloadedBytes", "programmes", "matchedChannels",
            "declaredChannels", "seenProgrammes", "unmatchedProgrammes", "invalidTimes", "outsideWindow", "heapUsedMb",
            "heapMaxMb", "storedChannels"});
    /**
     * Progress keys plus attempt metadata keys. Any other key in a stored attempt is dropped on
     * load.
     */
    public static final LinkedHashSet ALLOWED_KEYS = app.collections.D_2.T(ImportDiagnostics.PROGRESS_KEYS,
            (Iterable) p3.m_2.I0(new String[]{"attempt", "playlist", "source", "host", "started", "ended", "stage",
            "elapsedMs", "failedStage", "failureKind", "exception", "error", "causeChain", "httpStatus", "kind"}));
    public final ArrayList attempts;
    public long nextAttempt;

    public ImportDiagnostics(List list) {
        Iterable recent = p3.o_2.j1(6, list);
        ArrayList arrayList = new ArrayList<>(p3.p_2.m0(recent, 10));
        for (Map map : (Iterable<Map>) recent) {
            LinkedHashMap linkedHashMap = new LinkedHashMap<>();
            for (Map.Entry entry : (Set<Map.Entry>) map.entrySet()) {
                String key = (String) entry.getKey();
                // Filtering on each entry keeps unknown or outdated keys out of attempts.
                if (ALLOWED_KEYS.contains(key)) {
                    linkedHashMap.put(entry.getKey(), entry.getValue());
                }
            }
            LinkedHashMap linkedHashMap2 = new LinkedHashMap<>(Y4.a_2.y(linkedHashMap.size()));
            Map cleaned = linkedHashMap2;
            for (Map.Entry entry : (Set<Map.Entry>) linkedHashMap.entrySet()) {
                // Each kept value is cast to String, so a non-String value throws
                // ClassCastException.
                cleaned.put(entry.getKey(), R4.j_2.q1(400, a4.h_2.H((String) entry.getValue())));
            }
            // An attempt still marked with a running stage is reported as interrupted.
            if (p3.o_2.B0((Iterable) ACTIVE_STAGES, linkedHashMap2.get("stage"))) {
                cleaned = Y4.a_2.D(cleaned, new o3.j_2("stage", "INTERRUPTED"));
            }
            arrayList.add(cleaned);
        }
        this.attempts = p3.o_2.o1(arrayList);
        ArrayList arrayList2 = new ArrayList<>();
        for (Map map : (ArrayList<Map>) this.attempts) {
            // An attempt with no "attempt" value, or one that B0 maps to null, adds no number
            // here.
            String str = (String) map.get("attempt");
            Long lJ;
            if (str != null) {
                lJ = R4.q_2.B0(str);
            } else {
                lJ = null;
            }
            if (lJ != null) {
                arrayList2.add(lJ);
            }
        }
        Long l = (Long) p3.o_2.T0(arrayList2);
        // With no numbered attempts this starts at 1. Otherwise it is one more than the value T0
        // picks, e.g. 7 gives 8.
        this.nextAttempt = (l != null ? l.longValue() : 0L) + 1L;
    }

    /**
     * Builds a new list with one mapped copy per attempt, so callers never hold this.attempts
     * itself. Synchronized on this instance.
     */
    public final synchronized ArrayList getAttempts() {
        ArrayList arrayList = this.attempts;
        ArrayList arrayList2 = new ArrayList<>(p3.p_2.m0(arrayList, 10));
        for (Map map : (ArrayList<Map>) arrayList) {
            arrayList2.add(Y4.a_2.M(map));
        }
        return arrayList2;
    }
}
