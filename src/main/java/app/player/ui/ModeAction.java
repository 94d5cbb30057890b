/*
 * No-argument action bound to a PlaylistViewModel and a SportsEvent, chosen by kind. Kind 0
 * creates a ReminderAction for the event and passes it, with androidx.lifecycle.X_2.l of the view
 * model, to S4.A_2.u. Kind 1 opens the event in PlayMode.RECORD, and every other kind opens it in
 * PlayMode.WATCH, the same as ApplyModeEffect.
 */
package app.player.ui;

import app.sync2.SportsEvent;

public final class ModeAction implements C3.a_2 {
    public final int kind;
    public final PlaylistViewModel viewModel;
    public final SportsEvent event;

    public ModeAction(PlaylistViewModel viewModel, SportsEvent event, int kind) {
        this.kind = kind;
        this.viewModel = viewModel;
        this.event = event;
    }

    @Override
    public final Object invoke() {
        switch (kind) {
            case 0: {
                final PlaylistViewModel vm = this.viewModel;
                final SportsEvent ev = this.event;
                S4.A_2.u(androidx.lifecycle.X_2.l(vm), null, null, new ReminderAction(vm, null, ev), 3);
                return o3.r_2.a;
            }
            case 1: {
                final PlayMode record = PlayMode.RECORD;
                this.viewModel.openEvent(this.event, record);
                return o3.r_2.a;
            }
            default: {
                this.viewModel.openEvent(this.event, PlayMode.WATCH);
                return o3.r_2.a;
            }
        }
    }
}
