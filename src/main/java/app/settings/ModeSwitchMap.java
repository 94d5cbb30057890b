package app.settings;

import app.modes.Mode;

public abstract class ModeSwitchMap {
    // Maps a constant's ordinal to its switch case; 0 means no case.
    public static final int[] $SwitchMap$app$modes$Mode;

    static {
        // The array is sized to the current Mode constants. Ordinal 1 gets no entry, so it stays 0
        // and takes the switch's default branch.
        int[] map = new int[Mode.values().length];
        try {
            map[0] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            map[2] = 2;
        } catch (NoSuchFieldError e) {
        }
        try {
            map[3] = 3;
        } catch (NoSuchFieldError e) {
        }
        $SwitchMap$app$modes$Mode = map;
    }
}
