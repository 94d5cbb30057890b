/*
 * Immutable value pairing an id and a title with a series flag, with equality and hashing over all
 * three fields.
 */
package app.catalog;

public final class TraktCatalog {
    public final String id;
    public final String title;
    public final boolean isSeries;

    /**
     * The constructor takes id, isSeries, title, which differs from the order the fields are
     * declared in.
     */
    public TraktCatalog(String id, boolean isSeries, String title) {
        this.id = id;
        this.title = title;
        this.isSeries = isSeries;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof TraktCatalog)) {
            return false;
        }
        TraktCatalog traktCatalog = (TraktCatalog) obj;
        // id and title are compared with equals, so both must be non-null on this side.
        if (!this.id.equals(traktCatalog.id) || !this.title.equals(traktCatalog.title)) {
            return false;
        }
        return this.isSeries == traktCatalog.isSeries;
    }

    @Override
    public final int hashCode() {
        // Combines id and title through A.s.b and adds Boolean.hashCode of the flag, covering the
        // same fields that equals compares.
        return Boolean.hashCode(this.isSeries) + A.s.b(this.id.hashCode() * 31, 31, this.title);
    }

    @Override
    public final String toString() {
        return "TraktCatalog(id=" + this.id + ", title=" + this.title + ", isSeries=" + this.isSeries + ")";
    }
}
