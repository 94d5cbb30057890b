/*
 * Composable restart lambda that re-runs TextList with four captured strings, in order first
 * through fourth, plus the stored flags. Compose calls it with a composer and an Integer, and the
 * Integer is unboxed but its value is unused. All three kind branches make the identical call.
 */
package app.player2;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class EmptyEpgTransaction implements Function2 {

    public final String first;
    public final String second;
    public final String third;
    public final String fourth;
    public final int flags;
    public final int kind; // selects which of the merged lambda bodies runs

    /**
     * The constructor takes flags and kind first and the strings after them. The fields keep the
     * strings in argument order, so str maps to first and str4 to fourth.
     */
    public EmptyEpgTransaction(int flags, int kind, String str, String str2, String str3, String str4) {
        this.kind = kind;
        this.first = str;
        this.second = str2;
        this.third = str3;
        this.fourth = str4;
        this.flags = flags;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Composer composer;
        switch (kind) {
            case 0 -> {
                composer = (Composer) obj;
                ((Integer) obj2).intValue();
                // The stored flags with bit 0 set go through updateChangedFlags; for example,
                // stored flags of 0 become 1 before the call.
                int i = RecomposeScopeImplKt.updateChangedFlags(flags | 1);
                String str = third;
                String str2 = fourth;
                PlayerComposablesKt.TextList(first, second, str, str2, composer, i);
                return Unit.INSTANCE;
            }
            case 1 -> {
                composer = (Composer) obj;
                ((Integer) obj2).intValue();
                int i = RecomposeScopeImplKt.updateChangedFlags(flags | 1);
                String str = third;
                String str2 = fourth;
                PlayerComposablesKt.TextList(first, second, str, str2, composer, i);
                return Unit.INSTANCE;
            }
            default -> {
                composer = (Composer) obj;
                ((Integer) obj2).intValue();
                int i = RecomposeScopeImplKt.updateChangedFlags(flags | 1);
                String str = third;
                String str2 = fourth;
                PlayerComposablesKt.TextList(first, second, str, str2, composer, i);
                return Unit.INSTANCE;
            }
        }

    }
}
