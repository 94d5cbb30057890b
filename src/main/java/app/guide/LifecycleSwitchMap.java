/*
 * Builds lookup tables from enum ordinals to small case numbers for switches on Lifecycle.Event,
 * StreamType and ChannelMenuAction; only the Lifecycle table is stored, in $EnumSwitchMapping$0.
 */
package app.guide;

import androidx.lifecycle.Lifecycle;

public abstract class LifecycleSwitchMap {
    public static final int[] $EnumSwitchMapping$0;

    static {
        // Sized by values().length so every ordinal has a slot; events not listed here keep 0.
        final int[] array = new int[Lifecycle.Event.values().length];
        // Each store is wrapped so a constant missing at run time leaves its slot at 0 instead of
        // failing class initialization.
        try {
            array[Lifecycle.Event.ON_PAUSE.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            array[Lifecycle.Event.ON_RESUME.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        $EnumSwitchMapping$0 = array;
        // These two mappings are built but not kept.
        final int[] streamTypeMapping = new int[StreamType.values().length];
        // Case numbers do not follow declaration order: LIVE, ordinal 0, maps to 4, while FUTURE,
        // ordinal 2, maps to 1.
        try {
            streamTypeMapping[StreamType.FUTURE.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            streamTypeMapping[StreamType.CATCHUP.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            streamTypeMapping[StreamType.UNAVAILABLE.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            streamTypeMapping[StreamType.LIVE.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        // Menu actions map to 1 through 6 in declaration order, from REORDER to RECORD.
        final int[] menuActionMapping = new int[ChannelMenuAction.values().length];
        try {
            menuActionMapping[ChannelMenuAction.REORDER.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            menuActionMapping[ChannelMenuAction.FAVOURITE.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            menuActionMapping[ChannelMenuAction.GUIDE.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            menuActionMapping[ChannelMenuAction.LOGO.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            menuActionMapping[ChannelMenuAction.GROUP.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            menuActionMapping[ChannelMenuAction.RECORD.ordinal()] = 6;
        } catch (NoSuchFieldError e) {}
    }
}
