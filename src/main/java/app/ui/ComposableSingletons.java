/*
 * Creates two DynamicProvidableCompositionLocal values once, at class load, sharing
 * MutationPolicy.DEFAULT; each gets its own ConfigSupplier as its second argument, built with 0
 * for rowContent and 1 for columnContent.
 */
package app.ui;

import M.DynamicProvidableCompositionLocal;
import M.MutationPolicy;

public abstract class ComposableSingletons {
    public static final DynamicProvidableCompositionLocal rowContent;
    public static final DynamicProvidableCompositionLocal columnContent;

    static {
        ConfigSupplier digit0 = new ConfigSupplier(0);
        MutationPolicy policy = MutationPolicy.DEFAULT;
        rowContent = new DynamicProvidableCompositionLocal(policy, digit0);
        ConfigSupplier digit1 = new ConfigSupplier(1);
        columnContent = new DynamicProvidableCompositionLocal(policy, digit1);
    }
}
