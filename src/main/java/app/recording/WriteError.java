/*
 * Four named error kinds a write can end with.
 */
package app.recording;

public enum WriteError {
    CEILING,
    NO_SPACE,
    WRITE_FAILED,
    TOO_SLOW
}
