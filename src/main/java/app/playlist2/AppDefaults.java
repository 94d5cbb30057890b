/*
 * Holds one shared ComposableLambda, built once when the class loads.
 */
package app.playlist2;

import app.collect.ComposableLambda;

public abstract class AppDefaults {

    public static final ComposableLambda DEFAULT_OPTIONS =
        new ComposableLambda(-966567408, MediaItem2.INSTANCE, false);
}
