/*
 * Composable content lambda that draws one ScreenComponentsKt.numberPicker row. It passes two
 * captured strings, a p_2 value, two Function1 callbacks and an enabled flag.
 */
package app.recording.settings;

import M.d_2;
import androidx.compose.runtime.Composer;
import app.focus.p_2;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import app.ui.screens.ScreenComponentsKt;

public final class SettingsRowLambda implements Function2 {
    public final int kind;

    public final Function1 onSelect;
    public final String options;
    public final String subtitle;

    public final Function1 onClear;
    public final boolean enabled;
    public final p_2 title;
    public final int extra;
    public final int changed;

    public SettingsRowLambda(String options, String subtitle, p_2 title, Function1 onSelect, boolean enabled, Function1 onClear, int extra, int changed, int kind) {
        this.kind = kind; this.options = options; this.subtitle = subtitle; this.title = title; this.onSelect = onSelect; this.enabled = enabled; this.onClear = onClear; this.extra = extra; this.changed = changed;
    }

    @Override
    public final Object invoke(Object composer, Object flags) {
        // Both kinds make the same call, so kind does not change what is drawn.
        switch (kind) {
            case 0: {
                Composer composer2 = (Composer) composer;
                // Here extra, with its lowest bit set and passed through d_2.e0, is the first int
                // argument, and changed follows as is. Keep that order when editing either branch.
                int i = d_2.e0(extra | 1);
                ScreenComponentsKt.numberPicker(options, subtitle, title, onSelect, enabled, onClear, composer2, i, changed);
                return Unit.INSTANCE;
            }
            default: {
                Composer composer2 = (Composer) composer;
                int i = d_2.e0(extra | 1);
                ScreenComponentsKt.numberPicker(options, subtitle, title, onSelect, enabled, onClear, composer2, i, changed);
                return Unit.INSTANCE;
            }
        }
    }
}
