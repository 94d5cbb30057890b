/*
 * Function taking a composer and an Integer that replays one EpgScreenKt.DateStrip call with the
 * sidebar width, week days, selected day and date callback captured at construction.
 */
package app.guide;

import java.util.List;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class ContentLambda implements Function2 {
    public final int $$changed;
    public final C3.k_2 $onDateSelected;
    public final int $selectedDay;
    public final float $sidebarWidth;
    public final List $weekDays;

    public ContentLambda(final float $sidebarWidth, final List $weekDays, final int $selectedDay, final C3.k_2 $onDateSelected, final int $$changed) {
        this.$sidebarWidth = $sidebarWidth;
        this.$weekDays = $weekDays;
        this.$selectedDay = $selectedDay;
        this.$onDateSelected = $onDateSelected;
        this.$$changed = $$changed;
    }

    @Override
    public final Object invoke(Object $composer, final Object $changed) {
        final M.q_2 composer = (M.q_2)$composer;
        ((Integer)$changed).intValue();
        // The Integer argument is read and dropped. DateStrip's last argument is the captured
        // $$changed with its lowest bit set, passed through M.d_2.e0.
        final int default$iv = M.d_2.e0($$changed | 0x1);
        EpgScreenKt.DateStrip(this.$sidebarWidth, this.$weekDays, this.$selectedDay, this.$onDateSelected, composer, default$iv);
        return Unit.INSTANCE;
    }
}
