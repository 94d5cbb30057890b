/*
 * Value holder for a list of titles and a raw count, compared by both fields. Note that the
 * constructor takes rawCount first, while equals, hashCode and toString all put titles first.
 */
package app.sync2;

import java.util.ArrayList;

public final class CinemetaPage {
    public final ArrayList titles;
    public final int rawCount;

    /**
     * The list is stored as given, so later changes to it show through this page.
     */
    public CinemetaPage(int rawCount, ArrayList titles) {
        this.titles = titles;
        this.rawCount = rawCount;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }

        if (!(other instanceof CinemetaPage)) {
            return false;
        }

        CinemetaPage cinemetaPage = (CinemetaPage) other;

        if (!this.titles.equals(cinemetaPage.titles)) {
            return false;
        }

        return this.rawCount == cinemetaPage.rawCount;
    }

    @Override
    public final int hashCode() {
        // Example: an empty titles list has hash 1, so with rawCount 5 the result is 1 * 31 + 5 =
        // 36; a null titles list throws here and in equals.
        int hashCode = this.titles.hashCode() * 31;
        return Integer.hashCode(this.rawCount) + hashCode;
    }

    @Override
    public final String toString() {
        StringBuilder stringBuilder = new StringBuilder();

        stringBuilder.append("CinemetaPage(titles=");

        stringBuilder.append(this.titles);

        stringBuilder.append(", rawCount=");

        // Gives text such as CinemetaPage(titles=[a, b], rawCount=2).
        return stringBuilder.append(this.rawCount).append(")").toString();
    }
}
