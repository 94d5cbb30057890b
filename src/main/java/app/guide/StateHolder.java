/*
 * Holds one mutable S4.r0_2 reference in store, null until assigned.
 */
package app.guide;

public final class StateHolder {
    public S4.r0_2 store;
}
