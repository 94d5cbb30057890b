/*
 * Destination on the window navigator whose content is NavDefaultsB.altOptions, together with a
 * W0.s built from the value 7.
 */
package app.navigation;

public final class MainDestination extends x1.z_2 implements x1.d_2 {
    public final U.b_2 content;
    public final W0.s items;

    public MainDestination(WindowNavigator windowNavigator) {
        super(windowNavigator);

        U.b_2 composableLambda = NavDefaultsB.altOptions;
        this.content = composableLambda;
        this.items = new W0.s(7);
    }
}
