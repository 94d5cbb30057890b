/*
 * Composable restart lambda that re-runs showItemList with the captured list, modifier and two
 * ints whenever Compose calls it with a composer. Every branch of the kind switch makes the same
 * call, so kind does not change the result. index is the value passed through updateChangedFlags
 * with bit 0 set, and count goes through untouched as the final argument. The second argument is
 * only cast to Integer and otherwise ignored.
 */
package app.player2;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import app.layout.Modifier2;
import java.util.List;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class DeferredListAction implements Function2 {

    public final List items;
    public final Modifier2 adapter;
    public final int index;
    public final int count;
    public final int kind; // selects which of the merged lambda bodies runs

    public DeferredListAction(List list, Modifier2 modifier, int i, int count, int kind) {
        this.kind = kind;
        this.items = list;
        this.adapter = modifier;
        this.index = i;
        this.count = count;
    }

    @Override
    public final Object invoke(Object modifier, Object xOffset) {
        Composer composer;
        switch (kind) {
            case 0 -> {
                composer = (Composer) modifier;
                ((Integer) xOffset).getClass();
                // Example: an index of 4 becomes 5 before updateChangedFlags, while a count of 2
                // reaches showItemList as 2.
                int i = RecomposeScopeImplKt.updateChangedFlags(index | 1);
                Modifier2 adapter = this.adapter;
                int i2 = count;
                PlayerComposablesKt.showItemList(items, adapter, composer, i, i2);
                return Unit.INSTANCE;
            }
            case 1 -> {
                composer = (Composer) modifier;
                ((Integer) xOffset).getClass();
                int i = RecomposeScopeImplKt.updateChangedFlags(index | 1);
                Modifier2 adapter = this.adapter;
                int i2 = count;
                PlayerComposablesKt.showItemList(items, adapter, composer, i, i2);
                return Unit.INSTANCE;
            }
            default -> {
                composer = (Composer) modifier;
                ((Integer) xOffset).getClass();
                int i = RecomposeScopeImplKt.updateChangedFlags(index | 1);
                Modifier2 adapter = this.adapter;
                int i2 = count;
                PlayerComposablesKt.showItemList(items, adapter, composer, i, i2);
                return Unit.INSTANCE;
            }
        }

    }
}
