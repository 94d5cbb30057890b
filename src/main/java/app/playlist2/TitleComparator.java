/*
 * Orders titles by year text in reverse, so "2021" comes before "2019", because b's year is
 * compared to a's.
 */
package app.playlist2;

import java.util.Comparator;

import app.sync2.OnlineTitle;

public final class TitleComparator implements Comparator {

    @Override
    public final int compare(Object a, Object b) {
        OnlineTitle titleA = (OnlineTitle) a;
        OnlineTitle titleB = (OnlineTitle) b;

        String bYear = titleB.getYear();
        // A null year becomes empty and so sorts after every non-empty year.
        if (bYear == null) bYear = "";

        String aYear = titleA.getYear();
        if (aYear == null) aYear = "";

        return kotlin.comparisons.ComparisonsKt.compareValues(bYear, aYear);
    }
}
