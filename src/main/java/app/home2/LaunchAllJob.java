/*
 * Starts one RowUpdater job for each HomeCatalog in $current, passing each one the same
 * HomeViewModel. All jobs go through S4.A_2.u on the scope that create stores in L$0. invoke
 * builds a fresh instance with create and runs invokeSuspend on it directly.
 */
package app.home2;

import app.sync2.HomeCatalog;
import java.util.ArrayList;
import java.util.Iterator;

public final class LaunchAllJob extends u3.i_2 implements C3.n_2 {
    public Object L$0;
    public final ArrayList $current;
    public final HomeViewModel this$0;

    public LaunchAllJob(HomeViewModel homeViewModel, ArrayList arrayList, s3.d_2 continuation) {
        super(2, continuation);
        this.$current = arrayList;
        this.this$0 = homeViewModel;
    }

    @Override
    public final s3.d_2 create(Object obj, s3.d_2 continuation) {
        LaunchAllJob launchAllJob = new LaunchAllJob(this.this$0, this.$current, continuation);
        launchAllJob.L$0 = obj;
        return launchAllJob;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        LaunchAllJob launchAllJob = (LaunchAllJob) create((S4.y_2) obj, (s3.d_2) obj2);
        o3.r_2 unit = o3.r_2.a;
        launchAllJob.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        a4.h_2.R(obj);
        S4.y_2 coroutineScope = (S4.y_2) this.L$0;
        Iterable iterable = this.$current;
        HomeViewModel homeViewModel = this.this$0;
        Iterator it = iterable.iterator();
        // The loop runs until the iterator is empty and then returns the unit value, so an empty
        // list starts nothing.
        while (true) {
            boolean hasNext = it.hasNext();
            Object unit = o3.r_2.a;
            if (!hasNext) {
                return unit;
            }
            // Each element is cast to HomeCatalog, so an element of any other type throws
            // ClassCastException here.
            S4.A_2.u(coroutineScope, null, null, new RowUpdater((HomeCatalog) it.next(), homeViewModel, null), 3);
        }
    }
}
