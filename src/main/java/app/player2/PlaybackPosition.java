/*
 * Mutable record of position, duration and buffered times plus a text, with no logic of its own.
 */
package app.player2;

public final class PlaybackPosition {

    public long positionMs;
    public long durationMs;
    public long bufferedMs;
    public String text;
}
