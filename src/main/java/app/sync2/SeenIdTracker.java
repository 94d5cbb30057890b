/*
 * Remembers ids already seen: markIfNew gives true only the first time an id appears, so marking 5
 * and then 5 again gives true, then false.
 */
package app.sync2;

import java.util.LinkedHashSet;

public final class SeenIdTracker {
    public final LinkedHashSet seenIds = new LinkedHashSet();

    /**
     * Being synchronized makes the check and the add one step for threads sharing a tracker;
     * nothing in this class removes an id.
     */
    public final synchronized boolean markIfNew(long id) {
        if (this.seenIds.contains(id)) {
            return false;
        }
        this.seenIds.add(id);
        return true;
    }
}
