/*
 * Modes passed to PlaylistViewModel.openEvent by ModeAction and ApplyModeEffect.
 */
package app.player.ui;

public enum PlayMode {
    WATCH,
    RECORD
}
