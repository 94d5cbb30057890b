/*
 * Deferred call that captures every argument of AppearanceOptions.FormCard at construction and
 * replays them each time it is invoked with a composer. This lets the same card be drawn again
 * later with the same playlist, handlers and functions.
 */
package app.settings;

import app.compose.ComposeUtils;
import app.ui.callbacks.ClickHandler;
import app.ui.callbacks.Function1;
import app.ui.callbacks.Function3;
import app.ui.callbacks.SuspendFunction2;

public final class SettingsContentLambda implements SuspendFunction2 {
    public final Function3 $favorite;
    public final ClickHandler $notice;
    public final ClickHandler $onDelete;
    public final ClickHandler $onEdit;
    public final ClickHandler $onMove;
    public final Function1 $onRefresh;
    public final Function1 $onSelect;
    public final PlaylistItem $playlist;
    /**
     * Flags given at creation; on every call invoke sets bit 0, passes the result through
     * ComposeUtils.changedFlags and hands that to FormCard.
     */
    public final int $stableProp;

    public SettingsContentLambda(PlaylistItem playlistItem, ClickHandler clickHandler, ClickHandler clickHandler2, ClickHandler clickHandler3, ClickHandler clickHandler4, Function3 function3, Function1 function1, Function1 function12, int i2) {
        this.$playlist = playlistItem;
        this.$onEdit = clickHandler;
        this.$onDelete = clickHandler2;
        this.$notice = clickHandler3;
        this.$onMove = clickHandler4;
        this.$favorite = function3;
        this.$onRefresh = function1;
        this.$onSelect = function12;
        this.$stableProp = i2;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // The second argument is only checked: null there throws NullPointerException, and a
        // non-Integer throws ClassCastException, before FormCard runs.
        M.q_2 composer = (M.q_2) obj;
        ((Integer) obj2).getClass();
        int changedFlags = ComposeUtils.changedFlags(this.$stableProp | 1);
        Function1 function1 = this.$onRefresh;
        Function1 function12 = this.$onSelect;
        AppearanceOptions.FormCard(this.$playlist, this.$onEdit, this.$onDelete, this.$notice, this.$onMove, this.$favorite, function1, function12, composer, changedFlags);
        return o3.r_2.a;
    }
}
