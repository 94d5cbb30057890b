/*
 * Names the six actions offered for a channel, from reordering to recording.
 */
package app.guide;

public enum ChannelMenuAction {
    REORDER,
    FAVOURITE,
    GUIDE,
    LOGO,
    GROUP,
    RECORD;
}
