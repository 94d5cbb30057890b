/*
 * Builds, once when the class loads, a table from each SettingsCategory ordinal to a switch case
 * number, so code switching on that enum can find its case by ordinal.
 */
package app.settings;

import app.playlist.PlaylistKind;

public abstract class EnumSwitchMap {
    public static final int[] $SwitchMap$app$settings$SettingsCategory;

    static {
        // Slot i holds i + 1: ordinal 0 maps to case 1 and ordinal 5 to case 6.
        int[] is = new int[SettingsCategory.values().length];
        try {
            is[0] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            is[1] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            is[2] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            is[3] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            is[4] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            is[5] = 6;
        } catch (NoSuchFieldError e) {}
        int[] is1 = new int[PlaylistKind.values().length];
        try {
            is1[0] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            is1[1] = 2;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$app$settings$SettingsCategory = is;
    }
}
