/*
 * Three constants, START, PAUSE and STOP, with no fields or behavior.
 */
package app.sync2;

public enum SyncCommand {
    START,
    PAUSE,
    STOP
}
