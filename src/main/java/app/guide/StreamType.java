package app.guide;

/**
 * Ordinals 0–3 are indexed directly in LifecycleSwitchMap, so reordering shifts its table.
 */
public enum StreamType {
    LIVE,
    CATCHUP,
    FUTURE,
    UNAVAILABLE;
}
