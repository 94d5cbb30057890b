/*
 * Function1 that moves a pair of values, read through h() and written through i(), by an integer
 * step while keeping the gap between them. Mode 0 moves second by whole calendar days and places
 * first at the same offset as before. Any other mode moves first in five-minute steps and shifts
 * second by the same amount.
 */
package app.recording.settings;

import M.g0_2;
import a.a_2;
import java.util.Calendar;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class TimeShiftAction implements Function1 {
    public final int mode;
    public final g0_2 first;
    public final g0_2 second;
    public TimeShiftAction(g0_2 first, g0_2 second, int mode) { this.mode = mode; this.first = first; this.second = second; }

    @Override
    public final Object invoke(Object value) {
        int mode = this.mode;
        int daysDelta = ((Integer) value).intValue();
        switch (mode) {
            case 0: {
                g0_2 startMs = first;
                // The gap, first minus second, is taken before second changes and added back
                // afterwards. Example: with first 5400000 above second and a delta of 2, second
                // moves two days on and first ends 5400000 above it.
                long duration = startMs.h() - this.second.h();
                long ms = this.second.h();
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(ms);
                // Field 6 is Calendar.DAY_OF_YEAR in the default time zone, so a day added across
                // a daylight-saving change may not equal 86400000 ms.
                calendar.add(6, daysDelta);
                this.second.i(calendar.getTimeInMillis());
                startMs.i(this.second.h() + duration);
                return Unit.INSTANCE;
            }
            default: {
                // Steps of five minutes, never past the current minute
                long j = 300000L * daysDelta;
                // min is the current time rounded down to a whole minute, or first's value if that
                // is earlier. Example: a delta of -2 gives a step of -600000 ms.
                long min = (this.first.h() >= (System.currentTimeMillis() / 60000) * 60000 ? (System.currentTimeMillis() / 60000) * 60000 : this.first.h());
                long newStartTime = a_2.s(this.first.h() + j, min);
                // second moves by newStartTime minus first's old value, so this line must run
                // before first is overwritten.
                this.second.i((this.second.h() + newStartTime) - this.first.h());
                this.first.i(newStartTime);
                return Unit.INSTANCE;
            }
        }
    }
}
