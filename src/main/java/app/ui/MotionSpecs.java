/*
 * Shares one kind-0 MotionSpec, built once when the class is initialised.
 */
package app.ui;

public abstract class MotionSpecs {
    public static final MotionSpec DEFAULT_SPEC = new MotionSpec(0);
}
