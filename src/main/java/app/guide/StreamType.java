package app.guide;

/**
 * LifecycleSwitchMap indexes a table by these constants' ordinals.
 */
public enum StreamType {
    LIVE,
    CATCHUP,
    FUTURE,
    UNAVAILABLE;
}
