/*
 * Enumerates the external services that take an API key, each carrying the label text shown for it
 * in settings.
 */
package app.settings;

public enum ApiProvider {
    TMDB("TMDB (artwork & plots)"),
    OMDB("OMDb (IMDb / RT / Metacritic)"),
    TVMAZE("TVmaze (episode data)"),
    SUBDL( "SubDL API Key"),
    SUBSOURCE( "SubSource API Key"),
    MDBLIST( "MDBList API Key");

    public final String label;

    ApiProvider(String label) {
        this.label = label;
    }
}
