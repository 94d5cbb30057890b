/*
 * Finds the wrap-around neighbours of the current position in $populars and drops any repeat by
 * key. It then starts a ForwardCoroutine job, with $onPrefetch, for each remaining item that is a
 * TitleKey. The current position comes from $sourceType.h(). create stores the scope in L$0, and
 * invoke runs invokeSuspend right after create.
 */
package app.home2;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public final class DistinctNeighbourJob extends u3.i_2 implements C3.n_2 {
    public Object L$0;
    public final List $populars;
    public final M.f0_2 $sourceType;
    public final C3.n_2 $onPrefetch;

    public DistinctNeighbourJob(List list, M.f0_2 sourceType, C3.n_2 onPrefetch, s3.d_2 continuation) {
        super(2, continuation);
        this.$populars = list;
        this.$sourceType = sourceType;
        this.$onPrefetch = onPrefetch;
    }

    @Override
    public final s3.d_2 create(Object obj, s3.d_2 continuation) {
        DistinctNeighbourJob distinctNeighbourJob = new DistinctNeighbourJob(this.$populars, this.$sourceType, this.$onPrefetch, continuation);
        distinctNeighbourJob.L$0 = obj;
        return distinctNeighbourJob;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        DistinctNeighbourJob distinctNeighbourJob = (DistinctNeighbourJob) create((S4.y_2) obj, (s3.d_2) obj2);
        o3.r_2 unit = o3.r_2.a;
        distinctNeighbourJob.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        a4.h_2.R(obj);
        S4.y_2 coroutineScope = (S4.y_2) this.L$0;
        Object[] keyedItems = new KeyedItem[2];
        float baseSize = Animation.BASE_SIZE;
        M.f0_2 sourceType = this.$sourceType;
        int nextIndex = sourceType.h() + 1;
        List list = this.$populars;
        // The next index wraps: with 5 items at position 4, (4+1)%5 gives 0. An empty list makes
        // the int % throw ArithmeticException.
        keyedItems[0] = list.get(nextIndex % list.size());
        int previousIndex = sourceType.h() - 1;
        // Adding the size before % keeps the index non-negative: position 0 of 5 gives (5-1)%5,
        // which is 4.
        keyedItems[1] = list.get((list.size() + previousIndex) % list.size());
        Iterable iterable = Y2.c_2.M(keyedItems);
        // With one or two items, both neighbours can be the same entry. For example, 2 items at
        // position 0 give index 1 twice. The key set keeps only the first of them, so that entry
        // gets one job.
        HashSet seenKeys = new HashSet<>();
        ArrayList arrayList = new ArrayList<>();
        for (Object item : iterable) {
            if (seenKeys.add(((KeyedItem) item).getKey())) {
                arrayList.add(item);
            }
        }
        for (KeyedItem keyedItem : (ArrayList<KeyedItem>) arrayList) {
            // Items that are not TitleKey are skipped, even after they pass the key check.
            if (keyedItem instanceof TitleKey) {
                S4.A_2.u(coroutineScope, null, null, new ForwardCoroutine(this.$onPrefetch, (TitleKey) keyedItem, null), 3);
            }
        }
        return o3.r_2.a;
    }
}
