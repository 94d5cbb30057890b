/*
 * Composable restart lambda that re-runs one of two composables with the captured state flow and
 * content whenever Compose calls it with a composer. A kind of 0 re-enters WithState, and any
 * other value re-enters floatContent. The stored flags are passed on as the changed bits.
 */
package app.player2;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import app.collect.ContentLambda;
import app.flow.ActivationStateFlow;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class ChannelIconTransaction implements Function2 {

    public final ActivationStateFlow stateFlow;
    public final ContentLambda content;
    public final int flags;
    public final int kind; // selects which of the merged lambda bodies runs

    public ChannelIconTransaction(ActivationStateFlow stateFlow, ContentLambda content, int number, int kind) {
        this.kind = kind;
        this.stateFlow = stateFlow;
        this.content = content;
        this.flags = number;
    }

    @Override
    public final Object invoke(Object composerApplier, Object changedObj) {
        switch (kind) {
            case 0 -> {
                Composer composer = (Composer) composerApplier;
                ((Integer) changedObj).getClass();
                // The Integer argument is only cast, so its value has no effect. The stored flags
                // have bit 0 set before updateChangedFlags, so stored 6 becomes 7.
                int argumentBits = RecomposeScopeImplKt.updateChangedFlags(flags | 1);
                ContentLambda content = this.content;
                app.player2.PlayerComposablesKt.WithState(stateFlow, content, composer, argumentBits);
                return Unit.INSTANCE;
            }
            default -> {
                Composer composer = (Composer) composerApplier;
                ((Integer) changedObj).getClass();
                int argumentBits = RecomposeScopeImplKt.updateChangedFlags(flags | 1);
                ContentLambda content = this.content;
                app.player2.PlayerComposablesKt.floatContent(stateFlow, content, composer, argumentBits);
                return Unit.INSTANCE;
            }
        }

    }
}
