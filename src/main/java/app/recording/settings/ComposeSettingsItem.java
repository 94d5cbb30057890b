/*
 * Composable content lambda that forwards captured arguments to one of three screen functions,
 * chosen by the kind each constructor fixes: 0 for SettingsForm, 1 for FileListContent and 2 for
 * OptionField. The constructors spread their arguments over the shared untyped fields first to
 * fourth, so what each field holds depends on kind. invoke casts the fields back in the order each
 * target expects. The flags argument is ignored, and every target gets the composer plus d_2.e0
 * applied to changed with its lowest bit set.
 */
package app.recording.settings;

import M.d_2;
import androidx.compose.runtime.Composer;
import app.ui.compose.ComposeHelpersKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import app.recording.ui.LiveTvComponents;
import app.settings.AppearanceOptions;
import app.recording.SmbShareConfig;

public final class ComposeSettingsItem implements Function2 {
    /**
     * Decides the branch in invoke. The constructors only set 0, 1 or 2, and any value other than
     * 0 or 1 reaches the OptionField branch.
     */
    public final int kind;

    public final Function0 onAction;
    public final Function1 onSelect;
    public final Object fourth;
    public final boolean enabled;
    public final Object third;
    /**
     * first to fourth change meaning with kind. For kind 0, second is a Function0, third a
     * Function1 and fourth a String. For kind 1, second to fourth are Function0. For kind 2, all
     * four are Strings.
     */
    public final Object first;
    public final int changed;
    public final Object second;

    public ComposeSettingsItem(SmbShareConfig first, Function1 onSelect, String fourth, boolean enabled, Function1 third, Function0 onAction, Function0 second, int changed) {
        this.kind = 0;
        this.first = first; this.onSelect = onSelect; this.fourth = fourth; this.enabled = enabled; this.third = third; this.onAction = onAction; this.second = second; this.changed = changed;
    }

    public ComposeSettingsItem(RecordingsUiState first, boolean enabled, Function1 onSelect, Function0 onAction, Function0 second, Function0 third, Function0 fourth, int changed) {
        this.kind = 1;
        this.first = first; this.enabled = enabled; this.onSelect = onSelect; this.onAction = onAction; this.second = second; this.third = third; this.fourth = fourth; this.changed = changed;
    }

    /**
     * Parameter order differs from field order. The first parameter lands in fourth and is passed
     * first to OptionField, so changes here must keep both orders in step.
     */
    public ComposeSettingsItem(String fourth, String first, String third, String second, boolean enabled, Function1 onSelect, Function0 onAction, int changed) {
        this.kind = 2;
        this.fourth = fourth; this.first = first; this.third = third; this.second = second; this.enabled = enabled; this.onSelect = onSelect; this.onAction = onAction; this.changed = changed;
    }

    @Override
    public final Object invoke(Object composer, Object flags) {
        switch (kind) {
            case 0: {
                Composer composer2 = (Composer) composer;
                int i = d_2.e0(changed | 1);
                ComposeHelpersKt.SettingsForm((SmbShareConfig) first, onSelect, (String) fourth, enabled, (Function1) third, onAction, (Function0) second, composer2, i);
                return Unit.INSTANCE;
            }
            case 1: {
                Composer composer2 = (Composer) composer;
                int i = d_2.e0(changed | 1);
                LiveTvComponents.FileListContent((RecordingsUiState) first, enabled, onSelect, onAction, (Function0) second, (Function0) third, (Function0) fourth, composer2, i);
                return Unit.INSTANCE;
            }
            default: {
                Composer composer2 = (Composer) composer;
                int i = d_2.e0(changed | 1);
                AppearanceOptions.OptionField((String) fourth, (String) first, (String) third, (String) second, enabled, onSelect, onAction, composer2, i);
                return Unit.INSTANCE;
            }
        }
    }
}
