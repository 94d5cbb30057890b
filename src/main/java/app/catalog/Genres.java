/*
 * Holds two static genre tables, one for movies and one for TV shows, each built once at class
 * initialization by passing an array of id-to-name pairs to G.y. Both fields are typed Object, so
 * a caller must cast them to whatever G.y returns before looking up a name.
 */
package app.catalog;

import Z3.G;

import kotlin.Pair;

/** Lookup tables from genre id to genre name, one for movies and one for TV shows. */
public abstract class Genres {

    /**
     * Every id appears once in this array, and the ids are not contiguous (28 for Action sits next
     * to 10751 for Family), so they cannot serve as array indexes.
     */
    public static final Object MOVIE_GENRES =
            G.y(new Pair[] {
                    new Pair<>(28, "Action"),
                    new Pair<>(12, "Adventure"),
                    new Pair<>(16, "Animation"),
                    new Pair<>(35, "Comedy"),
                    new Pair<>(80, "Crime"),
                    new Pair<>(99, "Documentary"),
                    new Pair<>(18, "Drama"),
                    new Pair<>(10751, "Family"),
                    new Pair<>(14, "Fantasy"),
                    new Pair<>(36, "History"),
                    new Pair<>(27, "Horror"),
                    new Pair<>(10402, "Music"),
                    new Pair<>(9648, "Mystery"),
                    new Pair<>(10749, "Romance"),
                    new Pair<>(878, "Science Fiction"),
                    new Pair<>(10770, "TV Movie"),
                    new Pair<>(53, "Thriller"),
                    new Pair<>(10752, "War"),
                    new Pair<>(37, "Western")
            });

    /**
     * Shares ids 16, 35, 80, 99, 18, 10751, 9648 and 37 with the movie table under the same names,
     * while ids such as 10759 and 10765 appear only here, so a lookup must use the table that
     * matches the media type.
     */
    public static final Object TV_GENRES =
            G.y(new Pair[] {
                    new Pair<>(10759, "Action & Adventure"),
                    new Pair<>(16, "Animation"),
                    new Pair<>(35, "Comedy"),
                    new Pair<>(80, "Crime"),
                    new Pair<>(99, "Documentary"),
                    new Pair<>(18, "Drama"),
                    new Pair<>(10751, "Family"),
                    new Pair<>(10762, "Kids"),
                    new Pair<>(9648, "Mystery"),
                    new Pair<>(10763, "News"),
                    new Pair<>(10764, "Reality"),
                    new Pair<>(10765, "Sci-Fi & Fantasy"),
                    new Pair<>(10766, "Soap"),
                    new Pair<>(10767, "Talk"),
                    new Pair<>(10768, "War & Politics"),
                    new Pair<>(37, "Western")
            });

}
