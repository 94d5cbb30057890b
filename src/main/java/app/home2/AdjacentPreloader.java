/*
 * Starts up to two jobs on the scope held in L$0: one for the PopularItem just after $index and
 * one for the item just before it. Each job gets the same $action. create copies the captured
 * list, index and action into a new instance and stores its first argument in L$0. invoke calls
 * create and then runs invokeSuspend on that instance straight away.
 */
package app.home2;

import java.util.List;

public final class AdjacentPreloader extends u3.i_2 implements C3.n_2 {
    public Object L$0;
    public final List $items;
    public final int $index;
    public final C3.n_2 $action;

    public AdjacentPreloader(List list, int index, C3.n_2 action, s3.d_2 continuation) {
        super(2, continuation);
        this.$items = list;
        this.$index = index;
        this.$action = action;
    }

    @Override
    public final s3.d_2 create(Object obj, s3.d_2 continuation) {
        AdjacentPreloader adjacentPreloader = new AdjacentPreloader(this.$items, this.$index, this.$action, continuation);
        adjacentPreloader.L$0 = obj;
        return adjacentPreloader;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        AdjacentPreloader adjacentPreloader = (AdjacentPreloader) create((S4.y_2) obj, (s3.d_2) obj2);
        o3.r_2 unit = o3.r_2.a;
        adjacentPreloader.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        a4.h_2.R(obj);
        S4.y_2 coroutineScope = (S4.y_2) this.L$0;
        int index = this.$index;
        List list = this.$items;
        // Next neighbour: for index 3 this asks p3.o_2.K0 for position 4. When the lookup gives
        // null, no PauseReason job is started.
        PopularItem popularItem = (PopularItem) p3.o_2.K0(index + 1, list);
        C3.n_2 action = this.$action;
        if (popularItem != null) {
            S4.A_2.u(coroutineScope, null, null, new PauseReason(action, popularItem, null), 3);
        }
        // Previous neighbour, for example position 2 for index 3, goes to a TimeshiftSession job.
        // Index 0 asks for position -1. Nothing is started when the lookup gives null.
        PopularItem popularItem2 = (PopularItem) p3.o_2.K0(index - 1, list);
        if (popularItem2 != null) {
            S4.A_2.u(coroutineScope, null, null, new TimeshiftSession(action, popularItem2, null), 3);
        }
        return o3.r_2.a;
    }
}
