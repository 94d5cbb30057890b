/*
 * Reacts to each emitted value by rerunning PlayerComposablesKt.onPlaybackSetup with the same nine
 * captured references. The emitted value carries no data: it is cast to o3.r_2 and otherwise
 * ignored.
 */
package app.player2;

import androidx.media3.ui.PlayerView;

public final class PlayerFlowCollector implements V4.i_2 {
    /**
     * The two boolean arrays and the PlayerView array are held by reference. Changes made to their
     * elements between emissions are visible to the next onPlaybackSetup call.
     */
    public final boolean[] flags;
    public final e0.c_2 eventScope;
    public final PlayerViewModel viewModel;
    public final PlayerView[] playerViews;
    public final S4.y_2 coroutineScope;
    public final M.b0_2 mutableState;
    public final o.c_2 floatSupplier;
    public final boolean[] pendingFlags;
    public final C3.a_2 callback;

    public PlayerFlowCollector(boolean[] flags, e0.c_2 eventScope, PlayerViewModel playerViewModel, PlayerView[] playerViewArr, S4.y_2 coroutineScope, M.b0_2 mutableState, o.c_2 floatSupplier, boolean[] pendingFlags, C3.a_2 callback) {
        this.flags = flags;
        this.eventScope = eventScope;
        this.viewModel = playerViewModel;
        this.playerViews = playerViewArr;
        this.coroutineScope = coroutineScope;
        this.mutableState = mutableState;
        this.floatSupplier = floatSupplier;
        this.pendingFlags = pendingFlags;
        this.callback = callback;
    }

    @Override
    public final Object c(Object obj, s3.d_2 continuation) {
        // The cast throws ClassCastException for any other type. The continuation is never used,
        // and the method returns o3.r_2.a directly.
        o3.r_2 unit = (o3.r_2) obj;
        PlayerComposablesKt.onPlaybackSetup(flags, eventScope, viewModel, playerViews, coroutineScope, mutableState, floatSupplier, pendingFlags, callback);
        return o3.r_2.a;
    }
}
