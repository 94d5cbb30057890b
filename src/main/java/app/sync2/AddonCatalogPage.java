/*
 * Immutable pair of a titles list and a raw count, compared and hashed by both values.
 */
package app.sync2;

import java.util.List;

public final class AddonCatalogPage {
    public final Object titles;
    public final int rawCount;

    public AddonCatalogPage(List titles, int rawCount) {
        this.titles = titles;
        this.rawCount = rawCount;
    }

    public final boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof AddonCatalogPage)) return false;
        AddonCatalogPage that = (AddonCatalogPage) other;
        // Uses the titles object's own equals, so pages with equal lists and the same rawCount are
        // equal; a null titles throws here.
        return this.titles.equals(that.titles) && this.rawCount == that.rawCount;
    }

    public final int hashCode() {
        // Example: titles hashing to 2 and rawCount 5 give 2 * 31 + 5 = 67.
        return Integer.hashCode(this.rawCount) + this.titles.hashCode() * 31;
    }

    public final String toString() {
        return new StringBuilder("AddonCatalogPage(titles=").append(this.titles).append(", rawCount=").append(this.rawCount).append(")").toString();
    }
}
