/*
 * Destination holding its options plus five C3.k_2 slots, which start null and are filled in by
 * ScreenDestinationBuilder.a().
 */
package app.navigation;

public final class ScreenDestination extends x1.z_2 {
    public C3.k_2 bottomBar;
    public C3.k_2 drawer;
    public C3.k_2 fab;
    public final U.b_2 options;
    public C3.k_2 snackbar;
    public C3.k_2 topBar;

    public ScreenDestination(Navigator navigator, U.b_2 options) {
        super(navigator);
        this.options = options;
    }
}
