/*
 * Holds every argument for one of two player composables and calls it again on each invoke. Kind
 * 0, set by the first constructor, calls PlayerControls.SettingsPanel with a SubtitleStyleState
 * and a SettingsCategory. Kind 1, set by the second, calls PlayerControls.showDatePicker with two
 * EpgProgram values. The fields are shared by both kinds and typed Object where the two kinds
 * store different types.
 */
package app.player2;

import M.d_2;
import M.q_2;
import app.catalog.EpgProgram;
import app.focus.p_2;
import java.util.List;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

/** Composable lambda for the settings panel or the date picker; the kind selects which. */
public final class ScreenComposable implements Function2 {
    public final List items;

    public final List extras;

    public final boolean flag;

    public final Object source;

    public final p_2 modifier;
    public final int kind;
    public final Object target;
    public final Function0 onClick;
    public final Function0 onBack;
    public final Function1 onSelect;
    public final Function1 onChange;
    public final int stateBits;

    /**
     * Sets kind 0. The parameters o, p and q are stored as onChange, onClick and onBack.
     */
    public ScreenComposable(List items, List extras, boolean flag, SubtitleStyleState source, p_2 modifier, SettingsCategory target, Function1 onSelect, Function1 o, Function0 p, Function0 q, int bits) {
        this.kind = 0;
        this.items = items;
        this.extras = extras;
        this.flag = flag;
        this.source = source;
        this.modifier = modifier;
        this.target = target;
        this.onSelect = onSelect;
        this.onChange = o;
        this.onClick = p;
        this.onBack = q;
        this.stateBits = bits;
    }

    /**
     * Sets kind 1. Only o is renamed, stored as onChange.
     */
    public ScreenComposable(EpgProgram source, EpgProgram target, List items, List extras, boolean flag, Function0 onClick, p_2 modifier, Function0 onBack, Function1 onSelect, Function1 o, int bits) {
        this.kind = 1;
        this.source = source;
        this.target = target;
        this.items = items;
        this.extras = extras;
        this.flag = flag;
        this.onClick = onClick;
        this.modifier = modifier;
        this.onBack = onBack;
        this.onSelect = onSelect;
        this.onChange = o;
        this.stateBits = bits;
    }

    @Override
    public final Object invoke(Object composer, Object value) {
        // Fields are copied to locals first, then cast inside the branch that needs them.
        int kind = this.kind;
        Object source = this.source;
        Object target = this.target;
        Object onChange = this.onChange;
        Object onSelect = this.onSelect;
        Function0 onBack = this.onBack;
        Function0 onClick = this.onClick;
        switch (kind) {
            case 0:
                q_2 composer2 = (q_2) composer;
                ((Integer) value).intValue();
                int changedFlags = d_2.e0(stateBits | 1);
                // Argument order for the settings panel is items, extras, flag, source, modifier,
                // target, onSelect, onChange, onClick, onBack.
                PlayerControls.SettingsPanel(items, extras, flag, (SubtitleStyleState) source, modifier, (SettingsCategory) target, (Function1) onSelect, (Function1) onChange, onClick, onBack, composer2, changedFlags);
                return Unit.INSTANCE;
            // Only the two constructors set kind, so this branch runs for kind 1 alone.
            default:
                q_2 composer3 = (q_2) composer;
                ((Integer) value).intValue();
                int changedFlags2 = d_2.e0(stateBits | 1);
                // The order differs from the panel: source and target lead, and onClick sits
                // before modifier and onBack.
                PlayerControls.showDatePicker((EpgProgram) source, (EpgProgram) target, items, extras, flag, onClick, modifier, onBack, (Function1) onSelect, (Function1) onChange, composer3, changedFlags2);
                return Unit.INSTANCE;
        }
    }
}
