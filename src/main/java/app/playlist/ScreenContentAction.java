/*
 * A composable-content callback that captures every argument for ChannelScreensKt.ChannelCarousel
 * and replays the call each time it is invoked with a Composer. The values are fixed at
 * construction, so a re-invocation renders the captured items, sets and callbacks, not newer ones.
 * Three flag words travel alongside: flags1 gets bit 0 set before going through M.d_2.e0, while
 * flags2 and flags3 pass through it unchanged. The second invoke argument is not read.
 */
package app.playlist;

import androidx.compose.runtime.Composer;
import java.util.List;
import java.util.Map;
import java.util.Set;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class ScreenContentAction implements Function2 {
    public final List items;
    public final String label;
    public final String tag;
    public final Map names;
    public final Set selected;
    public final Set marked;
    public final Function1 onSelect;
    public final d0.p_2 theme;
    public final Function0 onClick;
    public final Function1 onToggle;
    public final Function1 onLongClick;
    public final boolean enabled;
    public final String text;
    public final Function1 onChange;
    public final Function1 onEdit;
    public final String key;
    public final int resource;
    public final List options;
    public final Function1 onPlay;

    public final Function0 onInfo;
    public final Function0 onFocus;
    public final Y.o_2 modifier;

    public final int flags1;
    public final int flags2;
    public final int flags3;

    /**
     * Parameter order mirrors ChannelCarousel's. Several Strings, and many Function1 and Function0
     * callbacks, share a type, so a swapped pair still compiles but connects the wrong handler or
     * text.
     */
    public ScreenContentAction(List items, String label, String tag, Map names, Set selected, Set marked, Function1 onSelect, d0.p_2 theme, Function0 onClick, Function1 onToggle, Function1 onLongClick, boolean enabled, String text, Function1 onChange, Function1 onEdit, String key, int resource, List options, Function1 onPlay, Function0 onInfo, Function0 onFocus, Y.o_2 modifier, int flags1, int flags2, int flags3) {
        this.items = items;
        this.label = label;
        this.tag = tag;
        this.names = names;
        this.selected = selected;
        this.marked = marked;
        this.onSelect = onSelect;
        this.theme = theme;
        this.onClick = onClick;
        this.onToggle = onToggle;
        this.onLongClick = onLongClick;
        this.enabled = enabled;
        this.text = text;
        this.onChange = onChange;
        this.onEdit = onEdit;
        this.key = key;
        this.resource = resource;
        this.options = options;
        this.onPlay = onPlay;
        this.onInfo = onInfo;
        this.onFocus = onFocus;
        this.modifier = modifier;
        this.flags1 = flags1;
        this.flags2 = flags2;
        this.flags3 = flags3;
    }

    /**
     * Throws ClassCastException if the first argument is not a Composer.
     */
    @Override
    public final Object invoke(Object composer, Object changed) {
        Composer composer2 = (Composer)composer;
        int changed1 = M.d_2.e0(this.flags1 | 1);
        int changed2 = M.d_2.e0(this.flags2);
        int changed3 = M.d_2.e0(this.flags3);
        final Function0 onInfo = this.onInfo;
        final Y.o_2 modifier = this.modifier;
        // Position order is the contract here: items through modifier in field order, then the
        // Composer and the three adjusted flag words.
        ChannelScreensKt.ChannelCarousel(
                this.items,
                this.label,
                this.tag,
                this.names,
                this.selected,
                this.marked,
                this.onSelect,
                this.theme,
                this.onClick,
                this.onToggle,
                this.onLongClick,
                this.enabled,
                this.text,
                this.onChange,
                this.onEdit,
                this.key,
                this.resource,
                this.options,
                this.onPlay,
                onInfo,
                this.onFocus,
                modifier,
                composer2,
                changed1,
                changed2,
                changed3);
        return Unit.INSTANCE;
    }
}
