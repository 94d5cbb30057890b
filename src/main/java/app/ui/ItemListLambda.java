/*
 * Defers a call to MatchCards.showMatchSection: the name, item list, two Function1 callbacks,
 * modifier and changed mask are captured at construction and replayed with the Composer each
 * invoke receives.
 */
package app.ui;

import java.util.List;

import C3.Function1;
import C3.Function2;
import M.Composer;
import M.ComposeUtils;
import Y.Modifier2;
import kotlin.Unit;

public final class ItemListLambda implements Function2 {
    /**
     * Branch 0 and the default branch make identical calls, so the selector value does not change
     * what is rendered.
     */
    public final int selector;
    public final String name;
    public final List items;
    public final Function1 onSelect;
    public final Function1 onLongPress;
    public final Modifier2 modifier;
    public final int changedBits;

    public ItemListLambda(String name, List items, Function1 onSelect, Function1 onLongPress, Modifier2 modifier, int changedBits, int selector) {
        this.selector = selector;
        this.name = name;
        this.items = items;
        this.onSelect = onSelect;
        this.onLongPress = onLongPress;
        this.modifier = modifier;
        this.changedBits = changedBits;
    }

    @Override 
    public Object invoke(Object composerObj, Object changedObj) {
        switch (this.selector) {
            case 0:
                Composer composer = (Composer) composerObj;
                ((Integer) changedObj).getClass();
                // The second argument is only cast to Integer and checked for null; changedBits
                // gets bit 0 set before updateChangedFlags, e.g. 2 becomes 3.
                MatchCards.showMatchSection(this.name, this.items, this.onSelect, this.onLongPress, this.modifier, composer, ComposeUtils.updateChangedFlags(this.changedBits | 1));
                return Unit.INSTANCE;
            default:
                Composer composer2 = (Composer) composerObj;
                ((Integer) changedObj).getClass();
                MatchCards.showMatchSection(this.name, this.items, this.onSelect, this.onLongPress, this.modifier, composer2, ComposeUtils.updateChangedFlags(this.changedBits | 1));
                return Unit.INSTANCE;
        }
    }
}
