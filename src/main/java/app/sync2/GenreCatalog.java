/*
 * Two fixed lookup tables from integer genre ids to display names: 19 for movies and 16 for TV.
 * The eight ids found in both tables map to the same names in each, such as 18 to Drama and 37 to
 * Western.
 */
package app.sync2;

import kotlin.Pair;

public abstract class GenreCatalog {
    /**
     * Typed as Object, so callers must cast it to a Map before lookup; keys are boxed Integer, so
     * a Long key such as 28L finds nothing.
     */
    public static final Object movieGenres;
    public static final Object tvGenres;

    static {
        // Kotlin's mapOf keeps insertion order, so iterating yields Action first and Western last.
        movieGenres = kotlin.collections.MapsKt.mapOf(new Pair[]{new Pair(28, "Action"), new Pair(12, "Adventure"), new Pair(16, "Animation"), new Pair(35, "Comedy"), new Pair(80, "Crime"), new Pair(99, "Documentary"), new Pair(18, "Drama"), new Pair(10751, "Family"), new Pair(14, "Fantasy"), new Pair(36, "History"), new Pair(27, "Horror"), new Pair(10402, "Music"), new Pair(9648, "Mystery"), new Pair(10749, "Romance"), new Pair(878, "Science Fiction"), new Pair(10770, "TV Movie"), new Pair(53, "Thriller"), new Pair(10752, "War"), new Pair(37, "Western")});
        tvGenres = kotlin.collections.MapsKt.mapOf(new Pair[]{new Pair(10759, "Action & Adventure"), new Pair(16, "Animation"), new Pair(35, "Comedy"), new Pair(80, "Crime"), new Pair(99, "Documentary"), new Pair(18, "Drama"), new Pair(10751, "Family"), new Pair(10762, "Kids"), new Pair(9648, "Mystery"), new Pair(10763, "News"), new Pair(10764, "Reality"), new Pair(10765, "Sci-Fi & Fantasy"), new Pair(10766, "Soap"), new Pair(10767, "Talk"), new Pair(10768, "War & Politics"), new Pair(37, "Western")});
    }
}
