/*
 * Value type pairing an id and a title with a series flag, equal and hashed by all three fields.
 */
package app.sync2;

public final class TraktCatalog {
    public final String id;
    public final boolean isSeries;
    public final String title;

    public TraktCatalog(String id, boolean isSeries, String title) {
        this.id = id;
        this.title = title;
        this.isSeries = isSeries;
    }

    public final boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof TraktCatalog)) return false;
        TraktCatalog that = (TraktCatalog) other;
        // Throws if this object's id or title is null; a null only on the other side gives false.
        return this.id.equals(that.id)
                && this.title.equals(that.title)
                && this.isSeries == that.isSeries;
    }

    public final int hashCode() {
        // Example: id hash 1, title hash 2, not a series: (1 * 31 + 2) * 31 + 1237 = 2260.
        return Boolean.hashCode(this.isSeries)
                + (this.id.hashCode() * 31 + this.title.hashCode()) * 31;
    }

    public final String toString() {
        return "TraktCatalog(id=" + this.id + ", title=" + this.title + ", isSeries=" + this.isSeries + ")";
    }
}
