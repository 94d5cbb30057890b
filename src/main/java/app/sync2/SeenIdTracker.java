package app.sync2;

import java.util.LinkedHashSet;

public final class SeenIdTracker {
    public final LinkedHashSet seenIds = new LinkedHashSet();

    /**
     * Synchronized so check-and-add is atomic; ids are never removed, so repeats return false.
     */
    public final synchronized boolean markIfNew(long j) {
        if (this.seenIds.contains(j)) {
            return false;
        }
        this.seenIds.add(j);
        return true;
    }
}
