/*
 * Keeps a selection state in line with a list: when the selected SpanProvider is not among the
 * items, it is replaced by the result of o3.o_2.z0 applied to the list. Creation and running
 * follow the same create-then-invokeSuspend path as the other suspend classes here.
 */
package app.settings3;

import java.util.List;
import java.util.Set;

public final class SelectDefaultItemSuspend extends t3.i_2 implements B3.n_2 {
    public final List items;
    public final L.c0_2 selection;

    public SelectDefaultItemSuspend(List list, L.c0_2 selectionState, r3.d_2 continuation) {
        super(2, continuation);
        this.items = list;
        this.selection = selectionState;
    }

    @Override
    public final r3.d_2 create(Object value, r3.d_2 completion) {
        return new SelectDefaultItemSuspend(this.items, this.selection, completion);
    }

    @Override
    public final Object invoke(Object arg0, Object arg1) {
        return ((SelectDefaultItemSuspend) create((R4.y_2) arg0, (r3.d_2) arg1)).invokeSuspend(n3.r_2.a);
    }

    @Override
    public final Object invokeSuspend(Object value) {
        a2.a_2.K(value);
        // reading the static field makes sure SettingsKt is initialised
        Set sharedSet = SettingsKt.sharedSet;
        L.c0_2 selectionState = this.selection;
        // Membership uses equals; with items [a, b], a selection of a stays, while c or null is
        // replaced.
        if (!this.items.contains(((SpanProvider) selectionState.getValue()))) {
            selectionState.setValue((SpanProvider) o3.o_2.z0(this.items));
        }
        return n3.r_2.a;
    }
}
