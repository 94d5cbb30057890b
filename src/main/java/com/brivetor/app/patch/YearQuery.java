/*
 * Builds the SQL for the year browser. years returns a year expression and a title expression for
 * every row in scope. titles returns full rows whose year or title expression contains the
 * pattern. Callers bind the playlist ids first, then two LIKE patterns.
 */
package com.brivetor.app.patch;

public final class YearQuery {
    private YearQuery(){}

    public static String years(boolean series,int playlists){
        // Zero playlists is rejected because it would produce an empty, invalid IN ().
        if(playlists<1)throw new IllegalArgumentException("No playlists");
        StringBuilder sql=new StringBuilder("SELECT ").append(ProviderMovieIdentity.yearSql(series))
            .append(", ").append(ProviderMovieIdentity.titleSql(series))
            .append(" FROM ").append(series?"series":"movies")
            .append(" WHERE playlistId IN (");
        // Three playlists, for example, produce "?,?,?".
        for(int i=0;i<playlists;i++){if(i>0)sql.append(',');sql.append('?');}
        // Rows with neither a date nor a name are excluded because no year can be derived from
        // them.
        return sql.append(") AND (releaseDate IS NOT NULL OR name IS NOT NULL)").toString();
    }

    public static String titles(boolean series,int playlists){
        if(playlists<1)throw new IllegalArgumentException("No playlists");
        StringBuilder sql=new StringBuilder("SELECT * FROM ").append(series?"series":"movies")
            .append(" WHERE playlistId IN (");
        for(int i=0;i<playlists;i++){if(i>0)sql.append(',');sql.append('?');}
        // Results are ordered by name case-insensitively.
        return sql.append(") AND ((").append(ProviderMovieIdentity.yearSql(series))
            .append(") LIKE ? OR (").append(ProviderMovieIdentity.titleSql(series))
            .append(") LIKE ?) ORDER BY name COLLATE NOCASE ASC").toString();
    }
}
