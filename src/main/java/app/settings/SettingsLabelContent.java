/*
 * Captures the arguments for one of two composable rows and replays them as a Compose content
 * lambda. Kind 0, set by the first constructor, draws RecordingDialogsKt.dialogOption with a Y.o_2
 * target. Kind 1, set by the second, draws AppearanceOptions.switchRow with a d0.p_2 target. Both
 * kinds share name, enabled, visible, onClick and the two int values, which become the trailing
 * arguments.
 */
package app.settings;

import androidx.compose.runtime.Composer;
import app.ui.util.RecordingDialogsKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class SettingsLabelContent implements Function2 {

    public final int kind;
    public final String name;
    public final boolean enabled;
    public final boolean visible;
    /**
     * Holds a Y.o_2 for kind 0 and a d0.p_2 for kind 1. invoke casts it by kind, so the
     * constructor used fixes which type is valid.
     */
    public final Object target;
    public final Function0 onClick;
    public final int labelRes;
    public final int iconRes;

    public SettingsLabelContent(String str, Y.o_2 modifier, boolean z, boolean z2, Function0 clickHandler, int i, int i2) {
        this.kind = 0;
        this.name = str;
        this.target = modifier;
        this.enabled = z;
        this.visible = z2;
        this.onClick = clickHandler;
        this.labelRes = i;
        this.iconRes = i2;
    }

    /**
     * This constructor takes its arguments in a different order from the first: the two ints come
     * first, and the String comes after the d0.p_2 value.
     */
    public SettingsLabelContent(int i, int i2, Function0 clickHandler, d0.p_2 callback, String str, boolean z, boolean z2) {
        this.kind = 1;
        this.name = str;
        this.enabled = z;
        this.visible = z2;
        this.target = callback;
        this.onClick = clickHandler;
        this.labelRes = i;
        this.iconRes = i2;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        switch (this.kind) {
            case 0:
                Composer composer = (Composer) obj;
                ((Integer) obj2).getClass();
                // In both branches, labelRes is ORed with 1 before M.d_2.e0 (e.g. 4 becomes 5),
                // while iconRes is passed as stored.
                int updateChangedFlags = M.d_2.e0(this.labelRes | 1);
                RecordingDialogsKt.dialogOption(this.name, (Y.o_2) this.target, this.enabled, this.visible, this.onClick, composer, updateChangedFlags, this.iconRes);
                return Unit.INSTANCE;
            default:
                Composer composer2 = (Composer) obj;
                ((Integer) obj2).getClass();
                int updateChangedFlags2 = M.d_2.e0(this.labelRes | 1);
                AppearanceOptions.switchRow(this.name, this.enabled, this.visible, (d0.p_2) this.target, this.onClick, composer2, updateChangedFlags2, this.iconRes);
                return Unit.INSTANCE;
        }
    }
}
