/*
 * Function taking a composer and an Integer that replays one EpgScreenKt.ChannelRow call. It
 * passes the row, time window, channel URL, list state, selection and favourite data captured at
 * construction. Each invocation reuses the same captured values, so the row is drawn with the
 * state it had when this object was made.
 */
package app.guide;

import java.util.List;
import java.util.Set;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class FullContentLambda implements Function2 {
    public final GuideRow $row;
    public final long $startTime;
    public final long $arg$endTime;
    public final boolean $scrollX;
    public final String $channelUrl;
    public final boolean $guideState;
    public final int $index;
    public final List $items;
    public final boolean $isCurrentRow;
    public final boolean $isSelected;
    public final boolean $isFocused;
    public final Set $favoriteIds;
    public final Set $favoriteKeys;
    public final boolean $expanded;
    public final p.t0_2 $entry;
    public final float $sidebarWidth;
    public final int $$changed;
    public final int $$changed1;

    /**
     * Arguments arrive in the same order ChannelRow takes them, and fields are stored one-for-one.
     * A new ChannelRow parameter therefore needs a matching field here in the same position.
     */
    public FullContentLambda(final GuideRow $row, final long $startTime, final long $arg$endTime, final boolean $scrollX, final String $channelUrl, final boolean $guideState, final int $index, final List $items, final boolean $isCurrentRow, final boolean $isSelected, final boolean $isFocused, final Set $favoriteIds, final Set $favoriteKeys, final boolean $expanded, final p.t0_2 $entry, final float $sidebarWidth, final int $$changed, final int $$changed1) {
        this.$row = $row;
        this.$startTime = $startTime;
        this.$arg$endTime = $arg$endTime;
        this.$scrollX = $scrollX;
        this.$channelUrl = $channelUrl;
        this.$guideState = $guideState;
        this.$index = $index;
        this.$items = $items;
        this.$isCurrentRow = $isCurrentRow;
        this.$isSelected = $isSelected;
        this.$isFocused = $isFocused;
        this.$favoriteIds = $favoriteIds;
        this.$favoriteKeys = $favoriteKeys;
        this.$expanded = $expanded;
        this.$entry = $entry;
        this.$sidebarWidth = $sidebarWidth;
        this.$$changed = $$changed;
        this.$$changed1 = $$changed1;
    }

    @Override
    public final Object invoke(Object $composer, final Object $changed) {
        final M.q_2 composer = (M.q_2)$composer;
        ((Integer)$changed).getClass();
        // Only the first flag word gets its lowest bit set before M.d_2.e0; $$changed1 goes
        // through e0 unchanged. Both results become the last two ChannelRow arguments.
        final int default$iv = M.d_2.e0(this.$$changed | 0x1);
        final int default$iv1 = M.d_2.e0(this.$$changed1);
        EpgScreenKt.ChannelRow(this.$row, this.$startTime, this.$arg$endTime, this.$scrollX, this.$channelUrl, this.$guideState, this.$index, this.$items, this.$isCurrentRow, this.$isSelected, this.$isFocused, this.$favoriteIds, this.$favoriteKeys, this.$expanded, this.$entry, this.$sidebarWidth, composer, default$iv, default$iv1);
        return Unit.INSTANCE;
    }
}
