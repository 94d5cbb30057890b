/*
 * Builds ScreenDestination objects: b() makes a bare one from the navigator and the options, and
 * a() takes the destination the superclass produces and copies the five slot fields onto it.
 */
package app.navigation;

public final class ScreenDestinationBuilder extends x1.A_2 {
    public C3.k_2 bottomBar;
    public C3.k_2 drawer;
    public C3.k_2 fab;
    public final U.b_2 options;
    public final Navigator scope;
    public C3.k_2 snackbar;
    public C3.k_2 topBar;

    public ScreenDestinationBuilder(Navigator navigator, String name, U.b_2 options) {
        super(navigator, name);
        this.scope = navigator;
        this.options = options;
    }

    @Override
    public final x1.z_2 a() {
        // Assumes super.a() yields a ScreenDestination, like the one b() makes; any other x1.z_2
        // makes the cast throw ClassCastException.
        x1.z_2 destination = super.a();

        ScreenDestination screenDestination = (ScreenDestination) destination;

        // Slots are copied by reference at build time, so setting a builder field after a() leaves
        // that destination unchanged.
        screenDestination.topBar = this.topBar;
        screenDestination.bottomBar = this.bottomBar;
        screenDestination.drawer = this.drawer;
        screenDestination.fab = this.fab;
        screenDestination.snackbar = this.snackbar;

        return screenDestination;
    }

    @Override
    public final x1.z_2 b() {
        return new ScreenDestination(this.scope, this.options);
    }
}
