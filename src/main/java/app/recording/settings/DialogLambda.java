/*
 * Composable content lambda that draws one selectable card via ScreenComponentsKt.selectableCard,
 * using a captured label, enabled flag and click handler.
 */
package app.recording.settings;

import M.d_2;
import androidx.compose.runtime.Composer;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import app.ui.screens.ScreenComponentsKt;

public final class DialogLambda implements Function2 {

    public final String label;
    public final boolean enabled;
    public final Function0 onClick;
    public final int changed;
    public final int extra;

    public DialogLambda(String label, boolean enabled, Function0 onClick, int changed, int extra) {
this.label = label; this.enabled = enabled; this.onClick = onClick; this.changed = changed; this.extra = extra;
    }

    @Override
    public final Object invoke(Object composer, Object flags) {
        Composer composer2 = (Composer) composer;
        // The flags argument is unused. changed, with its lowest bit set, goes through d_2.e0,
        // while extra is passed unchanged as the final argument.
        int i = d_2.e0(changed | 1);
        ScreenComponentsKt.selectableCard(label, enabled, onClick, composer2, i, extra);
        return Unit.INSTANCE;
    }
}
