package app.sync2;

/**
 * Connection failure causes. Reordering the constants changes their ordinals.
 */
public enum ConnectionError {
    EXPIRED,
    NOT_AUTHORISED,
    TOO_MANY_CONNECTIONS
}
