/*
 * Lists six providers, each carrying the display label passed to its constructor and exposed as
 * the public label field.
 */
package app.settings3;

public enum MetadataProvider {
    TMDB("TMDB (artwork & plots)"),
    OMDB("OMDb (IMDb / RT / Metacritic)"),
    TVMAZE("TVmaze (episode data)"),
    SUBDL("SubDL API Key"),
    SUBSOURCE("SubSource API Key"),
    MDBLIST("MDBList API Key");

    public final String label;

    MetadataProvider(String label) {
        this.label = label;
    }
}
