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
        String bYear = yearB.year;
        if (bYear == null) bYear = "";

        String aYear = yearA.year;
        if (aYear == null) aYear = "";

        return Y4.a_2.k(bYear, aYear);
    }
}
