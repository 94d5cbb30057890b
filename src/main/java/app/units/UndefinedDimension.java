/*
 * One shared H instance with no state, printed as Dimension.Undefined.
 */
package app.units;

import I3.H;

public final class UndefinedDimension extends H {

    public static final UndefinedDimension instance = new UndefinedDimension();

    @Override
    public final String toString() {
        return "Dimension.Undefined";
    }
}
