/*
 * Orders SportsEvent values so that live ones come first, with liveness judged at the fixed
 * nowMillis given to the constructor. kind 1 compares kotlin.Pair values by whether their second
 * part, a list of events, holds any live event. Every other kind compares single events by isLive.
 */
package app.home2;

import app.sync2.SportsEvent;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

public final class SortComparator implements Comparator {
    public final int kind;
    public final long nowMillis;

    public SortComparator(long nowMillis, int kind) {
        this.kind = kind;
        this.nowMillis = nowMillis;
    }

    @Override
    public final int compare(Object first, Object second) {
        switch (this.kind) {
            case 0:
                // The arguments are swapped, second before first, which reverses Boolean's
                // false-before-true order. If only the first event is live, compareValues(false,
                // true) is negative, so the first event sorts earlier.
                return kotlin.comparisons.ComparisonsKt.compareValues(((SportsEvent) second).isLive(this.nowMillis), ((SportsEvent) first).isLive(this.nowMillis));
            case 1: {
                // Pairs whose event list contains a live event sort first
                List secondEvents = (List) ((kotlin.Pair) second).getSecond();
                long nowMillis = this.nowMillis;
                boolean secondHasLive = false;
                // An empty list counts as having no live event. The scan stops at the first live
                // event it finds.
                if (!secondEvents.isEmpty()) {
                    Iterator it = secondEvents.iterator();
                    while (it.hasNext()) {
                        if (((SportsEvent) it.next()).isLive(nowMillis)) {
                            secondHasLive = true;
                            break;
                        }
                    }
                }
                List firstEvents = (List) ((kotlin.Pair) first).getSecond();
                boolean firstHasLive = false;
                if (!firstEvents.isEmpty()) {
                    Iterator it2 = firstEvents.iterator();
                    while (it2.hasNext()) {
                        if (((SportsEvent) it2.next()).isLive(nowMillis)) {
                            firstHasLive = true;
                            break;
                        }
                    }
                }
                // Pairs with live events in both lists, or in neither, compare as 0.
                return kotlin.comparisons.ComparisonsKt.compareValues(secondHasLive, firstHasLive);
            }
            // Kinds 2, 3 and any value other than 0 or 1 behave exactly like kind 0.
            case 2:
                return kotlin.comparisons.ComparisonsKt.compareValues(((SportsEvent) second).isLive(this.nowMillis), ((SportsEvent) first).isLive(this.nowMillis));
            case 3:
                return kotlin.comparisons.ComparisonsKt.compareValues(((SportsEvent) second).isLive(this.nowMillis), ((SportsEvent) first).isLive(this.nowMillis));
            default:
                return kotlin.comparisons.ComparisonsKt.compareValues(((SportsEvent) second).isLive(this.nowMillis), ((SportsEvent) first).isLive(this.nowMillis));
        }
    }
}
