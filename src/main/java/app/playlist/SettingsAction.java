/*
 * A composable-content callback that holds the arguments for ChannelScreensKt.ChannelItem and
 * replays that call when invoked with a Composer. Those arguments are a Channel plus flags, a
 * title, callbacks, a position, a list and a theme. changedFlags gets bit 0 set before going
 * through M.d_2.e0, defaultFlags goes through it as is, and the second invoke argument is not
 * read.
 */
package app.playlist;

import androidx.compose.runtime.Composer;
import app.catalog.Channel;
import java.util.List;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class SettingsAction implements Function2 {
    public final Channel header;
    public final boolean enabled;
    public final String title;
    public final boolean visible;
    public final boolean locked;
    public final Function0 onToggle;
    public final Function0 onEdit;
    public final Function0 onDelete;
    public final Function0 onMove;
    public final Function1 onSelect;
    public final boolean selectable;
    public final boolean multi;
    public final int position;
    public final List items;
    public final boolean expanded;
    public final Function1 onExpand;
    public final Function0 onHide;
    public final Function0 onShow;
    public final d0.p_2 theme;
    public final int changedFlags;
    public final int defaultFlags;

    /**
     * Field order matches ChannelItem's parameter order. With six boolean parameters and six
     * Function0 callbacks, swapping two of the same type still compiles but changes behaviour
     * without warning.
     */
    public SettingsAction(Channel header, boolean enabled, String title, boolean visible, boolean locked, Function0 onToggle, Function0 onEdit, Function0 onDelete, Function0 onMove, Function1 onSelect, boolean selectable, boolean multi, int position, List items, boolean expanded, Function1 onExpand, Function0 onHide, Function0 onShow, d0.p_2 theme, int changedFlags, int defaultFlags) {
        this.header = header;
        this.enabled = enabled;
        this.title = title;
        this.visible = visible;
        this.locked = locked;
        this.onToggle = onToggle;
        this.onEdit = onEdit;
        this.onDelete = onDelete;
        this.onMove = onMove;
        this.onSelect = onSelect;
        this.selectable = selectable;
        this.multi = multi;
        this.position = position;
        this.items = items;
        this.expanded = expanded;
        this.onExpand = onExpand;
        this.onHide = onHide;
        this.onShow = onShow;
        this.theme = theme;
        this.changedFlags = changedFlags;
        this.defaultFlags = defaultFlags;
    }

    @Override
    public final Object invoke(Object composer, Object changed) {
        Composer composer2 = (Composer) composer;
        final int updatedChanged = M.d_2.e0(this.changedFlags | 1);
        final int updatedDefault = M.d_2.e0(this.defaultFlags);
        // Each invocation passes the same captured values, so rendering different content needs a
        // new SettingsAction.
        ChannelScreensKt.ChannelItem(this.header, this.enabled, this.title, this.visible, this.locked,
                this.onToggle, this.onEdit, this.onDelete, this.onMove,
                this.onSelect, this.selectable, this.multi, this.position,
                this.items, this.expanded, this.onExpand, this.onHide,
                this.onShow, this.theme, composer2, updatedChanged, updatedDefault);
        return Unit.INSTANCE;
    }
}
