/*
 * Exposes one static value, built when the class loads by LazyJvmKt.lazy from
 * MainHandlerFactory.INSTANCE with LazyThreadSafetyMode.NONE.
 */
package app.defaults;

import app.detail.LazyJvmKt;
import kotlin.LazyThreadSafetyMode;

public abstract class PagingDefaults {

    public static final Object defaultValue = LazyJvmKt.lazy(LazyThreadSafetyMode.NONE, MainHandlerFactory.INSTANCE);
}
