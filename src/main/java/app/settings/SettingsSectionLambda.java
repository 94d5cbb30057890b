/*
 * One class serving two deferred composable calls, told apart by kind. The playlist constructor
 * sets kind 1 and replays AppearanceOptions.PlaylistEntry, and the string-and-list constructor
 * sets kind 0 and replays ComposeHelpersKt.OptionsDialog. The fields are shared slots whose real
 * type depends on kind, and invoke casts them back using that same kind.
 */
package app.settings;

import app.compose.ComposeUtils;
import app.ui.callbacks.ClickHandler;
import app.ui.callbacks.Function1;
import app.ui.callbacks.SuspendFunction2;
import app.ui.compose.ComposeHelpersKt;

import java.util.List;
import java.util.Set;

public final class SettingsSectionLambda implements SuspendFunction2 {
    /**
     * Set only by the constructors. Any value other than 0 takes the PlaylistEntry branch in
     * invoke.
     */
    public final int kind;

    public final Object $action;
    public final Function1 $onChange;
    public final o3.c_2 $onSelect;
    public final int $stableProp;
    public final Object $tag;
    public final ClickHandler $title;
    public final Object $value;

    public SettingsSectionLambda(PlaylistItem playlistItem, ClickHandler clickHandler, ClickHandler clickHandler2, ClickHandler clickHandler3, ClickHandler clickHandler4, Function1 function1, int i2) {
        this.kind = 1;
        // In this form the slots do not match their names: $tag holds the playlist, $value and
        // $onSelect hold the second and third handlers, and $action holds the fourth.
        this.$tag = playlistItem;
        this.$title = clickHandler;
        this.$value = clickHandler2;
        this.$onSelect = clickHandler3;
        this.$action = clickHandler4;
        this.$onChange = function1;
        this.$stableProp = i2;
    }

    public SettingsSectionLambda(String str, List list, Function1 function1, Set set, Function1 function12, ClickHandler clickHandler, int i2) {
        this.kind = 0;
        // Here $tag holds the dialog's string, $value the list, $action the set and $onSelect the
        // second function. invoke casts each back to that type.
        this.$tag = str;
        this.$value = list;
        this.$onChange = function1;
        this.$action = set;
        this.$onSelect = function12;
        this.$title = clickHandler;
        this.$stableProp = i2;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        if (this.kind != 0) {
            M.q_2 composer = (M.q_2) obj;
            ((Integer) obj2).getClass();
            int changedFlags = ComposeUtils.changedFlags(this.$stableProp | 1);
            ClickHandler clickHandler = (ClickHandler) this.$action;
            Function1 function1 = this.$onChange;
            AppearanceOptions.PlaylistEntry((PlaylistItem) this.$tag, this.$title, (ClickHandler) this.$value, (ClickHandler) this.$onSelect, clickHandler, function1, composer, changedFlags);
            return o3.r_2.a;
        }
        M.q_2 composer2 = (M.q_2) obj;
        ((Integer) obj2).intValue();
        int changedFlags2 = ComposeUtils.changedFlags(this.$stableProp | 1);
        ComposeHelpersKt.OptionsDialog((String) this.$tag, (List) this.$value, this.$onChange, (Set) this.$action, (Function1) this.$onSelect, this.$title, composer2, changedFlags2);
        return o3.r_2.a;
    }
}
