/*
 * Keeps the suspended state of ReminderViewModel.checkUpcoming, namely an owner, a reminder, a
 * time, the last result and label bits. When resumed, it calls checkUpcoming again with itself.
 */
package app.ui;

import com.brivetor.app.data.local.entity.ReminderEntity;

import u3.c_2;

public final class ReminderContinuation2 extends c_2 {
    public ReminderViewModel owner;
    public ReminderEntity reminder;
    public long time;
    public final ReminderViewModel outer;
    public Object result;
    public int labelBits;

    public ReminderContinuation2(ReminderViewModel reminderViewModel, c_2 continuation) {
        super(continuation);
        this.outer = reminderViewModel;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // Sets the sign bit before re-entry and keeps the lower bits unchanged.
        this.labelBits |= Integer.MIN_VALUE;
        return this.outer.checkUpcoming(this);
    }
}
