/*
 * Corrects the title and year of one provider movie, found by its id, its exact stored title and
 * its poster file, both in Java and as SQL expressions; every other row passes through unchanged.
 */
package com.brivetor.app.patch;

public final class ProviderMovieIdentity {
    private static final String OLD_TITLE = "From the Ashes - 2027";
    private static final String CORRECT_TITLE = "From the Ashes - 2024";
    private static final String POSTER_FRAGMENT = "%/aEUH2ECoZHvSmoMzJpca0STF2CZ.jpg";
    /**
     * The leading % turns this LIKE into a suffix match, in step with the endsWith test in
     * matches.
     */
    public static final String MATCH =
            "id = '2156973' AND name = '" + OLD_TITLE + "' AND posterUrl LIKE '" + POSTER_FRAGMENT + "'";

    public static boolean matches(String providerId, String title, String posterUrl) {
        return "2156973".equals(providerId)
                && OLD_TITLE.equals(title)
                && posterUrl != null
                && posterUrl.endsWith("/aEUH2ECoZHvSmoMzJpca0STF2CZ.jpg");
    }

    public static String title(String providerId, String title, String posterUrl) {
        return matches(providerId, title, posterUrl) ? CORRECT_TITLE : title;
    }

    public static String date(String providerId, String title, String posterUrl, String releaseDate) {
        // Returns a bare year, not a full date, for the matched movie.
        return matches(providerId, title, posterUrl) ? "2024" : releaseDate;
    }

    /**
     * With forceTmdb set, the raw column is returned. Otherwise a CASE expression applies the same
     * correction inside the query.
     */
    public static String titleSql(boolean forceTmdb) {
        return forceTmdb ? "name" : "CASE WHEN " + MATCH + " THEN '" + CORRECT_TITLE + "' ELSE name END";
    }

    public static String yearSql(boolean forceTmdb) {
        return forceTmdb ? "releaseDate" : "CASE WHEN " + MATCH + " THEN '2024' ELSE releaseDate END";
    }
}
