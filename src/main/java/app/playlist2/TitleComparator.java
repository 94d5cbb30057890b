package app.playlist2;

import java.util.Comparator;

import app.sync2.OnlineTitle;

public final class TitleComparator implements Comparator {

    @Override
    public final int compare(Object a, Object b) {
        OnlineTitle yearA = (OnlineTitle) a;
        OnlineTitle yearB = (OnlineTitle) b;

        // b's year goes first, reversing the argument order; a null year counts as an empty
        // string.
        String bYear = yearB.getYear();
        if (bYear == null) bYear = "";

        String aYear = yearA.getYear();
        if (aYear == null) aYear = "";

        return kotlin.comparisons.ComparisonsKt.compareValues(bYear, aYear);
    }
}
