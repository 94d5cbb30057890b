/*
 * When the $tvSurface state holds true, passes the ContinueWatchingItem at $selectedIndex in
 * $spring to $onSetEnabled; otherwise it does nothing. invoke builds a fresh copy through create
 * and runs invokeSuspend directly. create ignores its first argument.
 */
package app.home2;

import app.sync2.ContinueWatchingItem;
import java.util.List;

public final class SelectedItemCollector extends u3.i_2 implements C3.n_2 {
    public final List $spring;
    public final int $selectedIndex;
    public final C3.k_2 $onSetEnabled;
    public final M.b0_2 $tvSurface;

    public SelectedItemCollector(List list, int selectedIndex, C3.k_2 onSetEnabled, M.b0_2 tvSurface, s3.d_2 continuation) {
        super(2, continuation);
        this.$spring = list;
        this.$selectedIndex = selectedIndex;
        this.$onSetEnabled = onSetEnabled;
        this.$tvSurface = tvSurface;
    }

    @Override
    public final s3.d_2 create(Object obj, s3.d_2 continuation) {
        return new SelectedItemCollector(this.$spring, this.$selectedIndex, this.$onSetEnabled, this.$tvSurface, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        SelectedItemCollector collector = (SelectedItemCollector) create((S4.y_2) obj, (s3.d_2) obj2);
        o3.r_2 unit = o3.r_2.a;
        collector.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        a4.h_2.R(obj);
        M.Y0_2 tvSurface = this.$tvSurface;
        float baseSize = Animation.BASE_SIZE;
        // The state value is cast to Boolean and unboxed, so a null value throws
        // NullPointerException.
        if ((Boolean) tvSurface.getValue()) {
            ContinueWatchingItem continueWatchingItem = (ContinueWatchingItem) p3.o_2.K0(this.$selectedIndex, this.$spring);
            // When the lookup for $selectedIndex gives null, the callback is not called.
            if (continueWatchingItem != null) {
                this.$onSetEnabled.invoke(continueWatchingItem);
            }
        }
        return o3.r_2.a;
    }
}
