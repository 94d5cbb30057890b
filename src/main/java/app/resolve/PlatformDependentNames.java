/*
 * Holds one constant built from a fixed dotted name.
 */
package app.resolve;

public abstract class PlatformDependentNames {
    public static final p4.c_2 PLATFORM_DEPENDENT_PACKAGE = new p4.c_2("kotlin.internal.PlatformDependent");
}
