/*
 * Three constants, START, PAUSE and STOP, with ordinals 0 to 2 in that order.
 */
package app.catalog;

public enum PlaybackAction {
    START,
    PAUSE,
    STOP;

    PlaybackAction() {}
}
