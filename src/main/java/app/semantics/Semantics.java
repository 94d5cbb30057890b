/*
 * Holds a shared id counter and a helper that appends a semantics element, carrying the property
 * lambda and the merge flag, to a modifier chain.
 */
package app.semantics;

import androidx.compose.ui.semantics.AppendedSemanticsElement;

import app.functions.Function1;
import app.ui.Modifier2;

import java.util.concurrent.atomic.AtomicInteger;

public abstract class Semantics {
    public static final AtomicInteger idCounter = new AtomicInteger(0);

    public static final Modifier2 semantics(Modifier2 modifier2, boolean mergeDescendants, Function1 properties) {
        return modifier2.then(new AppendedSemanticsElement(properties, mergeDescendants));
    }
}
