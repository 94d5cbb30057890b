/*
 * Stores the arguments of Animation.DotIndicator and draws it again on each invoke. The first
 * argument is cast to M.q_2, and the second is never read.
 */
package app.home2;

public final class SetupFunction implements C3.n_2 {
    public final int $index;
    public final int $count;
    public final String $title;
    public final boolean $isFocused;
    public final C3.k_2 $filter;
    public final C3.k_2 $onFocused;
    public final C3.a_2 $onClick;
    public final int $$changed;

    public SetupFunction(int index, int count, String title, boolean isFocused, C3.k_2 filter, C3.k_2 onFocused, C3.a_2 onClick, int changed) {
        this.$index = index;
        this.$count = count;
        this.$title = title;
        this.$isFocused = isFocused;
        this.$filter = filter;
        this.$onFocused = onFocused;
        this.$onClick = onClick;
        this.$$changed = changed;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        M.q_2 composer = (M.q_2) obj;
        // The lowest bit of $$changed is set before M.d_2.e0 produces the flags passed last. For
        // example, a $$changed of 0 becomes 1, and 4 becomes 5.
        int updatedFlags = M.d_2.e0(this.$$changed | 1);
        Animation.DotIndicator(this.$index, this.$count, this.$title, this.$isFocused, this.$filter, this.$onFocused, this.$onClick, composer, updatedFlags);
        return o3.r_2.a;
    }
}
