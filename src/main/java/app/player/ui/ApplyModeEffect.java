/*
 * Opens the captured SportsEvent in PlayMode.WATCH on the captured PlaylistViewModel when run.
 * create copies both captured values into a fresh instance tied to the given continuation, and
 * invoke runs invokeSuspend on that fresh copy, not on this one.
 */
package app.player.ui;

import app.sync2.SportsEvent;

public final class ApplyModeEffect extends u3.i_2 implements C3.n_2 {
    public final PlaylistViewModel viewModel;
    public final SportsEvent event;

    public ApplyModeEffect(PlaylistViewModel viewModel, s3.d_2 continuation, SportsEvent event) {
        super(2, continuation);
        this.viewModel = viewModel;
        this.event = event;
    }

    @Override
    public final s3.d_2 create(Object obj, s3.d_2 continuation) {
        return new ApplyModeEffect(this.viewModel, continuation, this.event);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((ApplyModeEffect) create((S4.y_2) obj, (s3.d_2) obj2)).invokeSuspend(o3.r_2.a);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        a4.h_2.R(obj);
        this.viewModel.openEvent(this.event, PlayMode.WATCH);
        return o3.r_2.a;
    }
}
