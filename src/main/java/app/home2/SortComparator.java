package app.home2;

import app.sync2.SportsEvent;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

public final class SortComparator implements Comparator {
    public final int $type;
    public final long $currentTimeMillis;

    /**
     * All comparisons use the time fixed here, so an event cannot change liveness halfway through
     * one sort.
     */
    public SortComparator(long currentTimeMillis, int type) {
        this.$type = type;
        this.$currentTimeMillis = currentTimeMillis;
    }

    @Override
    public final int compare(Object first, Object second) {
        switch (this.$type) {
            case 0:
                // The arguments are swapped so that live events order ahead of non-live ones.
                return kotlin.comparisons.ComparisonsKt.compareValues(((SportsEvent) second).isLive(this.$currentTimeMillis), ((SportsEvent) first).isLive(this.$currentTimeMillis));
            case 1: {
                // Pairs whose event list contains a live event sort first
                List list = (List) ((kotlin.Pair) second).getSecond();
                long currentTimeMillis = this.$currentTimeMillis;
                boolean secondHasLive = false;
                // An empty list counts as having no live event.
                if (!list.isEmpty()) {
                    Iterator it = list.iterator();
                    while (it.hasNext()) {
                        if (((SportsEvent) it.next()).isLive(currentTimeMillis)) {
                            secondHasLive = true;
                            break;
                        }
                    }
                }
                Boolean secondLive = secondHasLive;
                List list2 = (List) ((kotlin.Pair) first).getSecond();
                boolean firstHasLive = false;
                if (!list2.isEmpty()) {
                    Iterator it2 = list2.iterator();
                    while (it2.hasNext()) {
                        if (((SportsEvent) it2.next()).isLive(currentTimeMillis)) {
                            firstHasLive = true;
                            break;
                        }
                    }
                }
                return kotlin.comparisons.ComparisonsKt.compareValues(secondLive, firstHasLive);
            }
            // Cases 2, 3 and the default compare exactly as case 0 does.
            case 2:
                return kotlin.comparisons.ComparisonsKt.compareValues(((SportsEvent) second).isLive(this.$currentTimeMillis), ((SportsEvent) first).isLive(this.$currentTimeMillis));
            case 3:
                return kotlin.comparisons.ComparisonsKt.compareValues(((SportsEvent) second).isLive(this.$currentTimeMillis), ((SportsEvent) first).isLive(this.$currentTimeMillis));
            default:
                return kotlin.comparisons.ComparisonsKt.compareValues(((SportsEvent) second).isLive(this.$currentTimeMillis), ((SportsEvent) first).isLive(this.$currentTimeMillis));
        }
    }
}
