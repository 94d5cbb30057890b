/*
 * Builds a weight modifier by checking the weight, capping it and chaining a LayoutWeightElement
 * onto the given modifier.
 */
package app.layout;

import androidx.compose.foundation.layout.LayoutWeightElement;
import androidx.compose.ui.Modifier;
import app.math.MathUtils;

public final class WeightModifiers {
    public static final WeightModifiers INSTANCE = new WeightModifiers();

    public final Modifier weightInternal(Modifier modifier, float weight, boolean fill) {
        // The negated comparison rejects NaN as well as zero and negative weights.
        if (!(weight > 0.0)) {
            throw new IllegalArgumentException("invalid weight " + weight + "; must be greater than zero");
        }
        // Capping at Float.MAX_VALUE turns a positive-infinity weight into the largest finite
        // float.
        return modifier.then(new LayoutWeightElement(MathUtils.coerceAtMost(weight, Float.MAX_VALUE), fill));
    }

    /**
     * This shortcut always passes fill as true.
     */
    public static Modifier weight(Modifier modifier, float weight) {
        return INSTANCE.weightInternal(modifier, weight, true);
    }
}
