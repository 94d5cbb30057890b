/*
 * Five entry kinds; ordinals follow declaration order, from PLAYLIST_HEADER at 0.
 */
package app.playlist;

public enum PlaylistEntryType {
    PLAYLIST_HEADER,
    FAVORITES,
    ALL_CHANNELS,
    GROUP,
    CUSTOM
}
