/*
 * Calls $onLoadMore with $tag when $index is close to the end of $items. invoke builds a copy
 * through create, which ignores its first argument, and runs invokeSuspend at once.
 */
package app.home2;

import java.util.List;

public final class ThresholdNotifier extends u3.i_2 implements C3.n_2 {
    public final int $index;
    public final List $items;
    public final C3.k_2 $onLoadMore;
    public final String $tag;

    public ThresholdNotifier(int index, List list, C3.k_2 onLoadMore, String tag, s3.d_2 continuation) {
        super(2, continuation);
        this.$index = index;
        this.$items = list;
        this.$onLoadMore = onLoadMore;
        this.$tag = tag;
    }

    @Override
    public final s3.d_2 create(Object obj, s3.d_2 continuation) {
        return new ThresholdNotifier(this.$index, this.$items, this.$onLoadMore, this.$tag, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        ThresholdNotifier thresholdNotifier = (ThresholdNotifier) create((S4.y_2) obj, (s3.d_2) obj2);
        o3.r_2 unit = o3.r_2.a;
        thresholdNotifier.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        a4.h_2.R(obj);
        // Ask for more once the index is within the last 10 items
        if (this.$index >= this.$items.size() - 10) {
            // With 25 items the call fires from index 15 onward, since 25-10 is 15. With 10 items
            // or fewer, size-10 is zero or negative, so any non-negative index, including 0, fires
            // it.
            this.$onLoadMore.invoke(this.$tag);
        }
        return o3.r_2.a;
    }
}
