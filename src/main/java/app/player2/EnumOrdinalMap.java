/*
 * Builds lookup tables from enum ordinals to small case numbers, once when the class loads. Only
 * the EventStatus table is stored in a field.
 */
package app.player2;

import app.sync2.EventStatus;

/** Switch tables from enum ordinals to case numbers. */
public abstract class EnumOrdinalMap {
    /**
     * Indexed by EventStatus ordinal: ordinals 0, 1 and 2 give 1, 2 and 3, and any further ordinal
     * gives 0.
     */
    public static final int[] $SwitchMap$app$sync2$EventStatus;

    static {
        // Each table is sized from values().length, and entries that are not assigned stay 0.
        int[] playerModeCases = new int[PlayerMode.values().length];
        try {
            playerModeCases[2] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            playerModeCases[0] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            playerModeCases[1] = 3;
        } catch (NoSuchFieldError e) {}
        int[] contentTypeCases = new int[ContentType.values().length];
        try {
            // For ContentType, this maps MOVIE (ordinal 1) to 1, ADDON (ordinal 4) to 2 and
            // EPISODE (ordinal 2) to 3. LIVE and RECORDING stay 0.
            contentTypeCases[1] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            contentTypeCases[4] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            contentTypeCases[2] = 3;
        } catch (NoSuchFieldError e) {}
        int[] eventStatusCases = new int[EventStatus.values().length];
        try {
            eventStatusCases[0] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            eventStatusCases[1] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            eventStatusCases[2] = 3;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$app$sync2$EventStatus = eventStatusCases;
    }
}
