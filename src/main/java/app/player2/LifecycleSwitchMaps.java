/*
 * Builds int tables indexed by enum ordinal once, when the class is initialized, so that an enum
 * constant can be turned into a small case number. Slots that are never assigned stay 0.
 */
package app.player2;

import androidx.lifecycle.Lifecycle;
import app.ui.DisplayMode;

// Ordinal lookup tables for switches over these enums.
public abstract class LifecycleSwitchMaps {
    public static final int[] $SwitchMap$androidx$lifecycle$Lifecycle$Event;

    static {
        // The table is sized from values().length so every ordinal present at run time has a slot.
        // ON_PAUSE gets 1, ON_RESUME gets 2, and every other event keeps 0.
        int[] eventMap = new int[Lifecycle.Event.values().length];
        // Each store sits in its own try block. A constant missing from the run-time enum then
        // throws NoSuchFieldError only for that entry, and the rest of the table is still filled.
        try {
            eventMap[Lifecycle.Event.ON_PAUSE.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            eventMap[Lifecycle.Event.ON_RESUME.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$androidx$lifecycle$Lifecycle$Event = eventMap;
        // These stores use fixed indexes rather than ordinals. For example, menuMap[4] = 3 needs
        // PlayerMenu to have at least five constants, because ArrayIndexOutOfBoundsException is
        // not caught by these handlers.
        int[] menuMap = new int[PlayerMenu.values().length];
        try {
            menuMap[1] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            menuMap[3] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            menuMap[4] = 3;
        } catch (NoSuchFieldError e) {}
        int[] modeMap = new int[DisplayMode.values().length];
        try {
            modeMap[0] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            modeMap[1] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            modeMap[2] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            modeMap[3] = 4;
        } catch (NoSuchFieldError e) {}
        int[] controlMap = new int[PlayerControl.values().length];
        try {
            controlMap[0] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            controlMap[1] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            controlMap[2] = 3;
        } catch (NoSuchFieldError e) {}
    }
}
