/*
 * A value object pairing a list of titles with a raw count, with equality and hashing over both.
 */
package app.catalog;

import java.util.List;

public final class AddonCatalogPage {
    /**
     * The field is stored as Object although the constructor takes a List. equals and hashCode
     * call methods on it directly, so a null list makes them throw.
     */
    public final Object titles;
    public final int rawCount;

    /**
     * rawCount is stored apart from titles and is never checked against titles.size().
     */
    public AddonCatalogPage(List titles, int rawCount) {
        this.titles = titles;
        this.rawCount = rawCount;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof AddonCatalogPage)) {
            return false;
        }
        AddonCatalogPage addonCatalogPage = (AddonCatalogPage) obj;
        return this.titles.equals(addonCatalogPage.titles) && this.rawCount == addonCatalogPage.rawCount;
    }

    @Override
    public final int hashCode() {
        return Integer.hashCode(this.rawCount) + (this.titles.hashCode() * 31);
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder("AddonCatalogPage(titles=");
        sb.append(this.titles);
        sb.append(", rawCount=");
        return A.s.n(sb, this.rawCount, ")");
    }
}
