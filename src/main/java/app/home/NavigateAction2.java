package app.home;

import app.functions.ClickHandler;
import app.lang.UnitValue;
import app.navigation.NavController;

/**
 * kind either pops the back stack or opens a fixed route. Kinds 0, 1, 6, 10 to 15, 17 and 18 pop,
 * and so does any unlisted value.
 */
public final class NavigateAction2 implements ClickHandler {
    public final int kind;
    public final NavController navController;

    public NavigateAction2(NavController navController, int kind) {
        this.kind = kind;
        this.navController = navController;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                this.navController.popBackStack();
                return UnitValue.INSTANCE;
            case 1:
                this.navController.popBackStack();
                return UnitValue.INSTANCE;
            case 2:
                NavController.navigate$default(this.navController, "login", null, 6);
                return UnitValue.INSTANCE;
            case 3:
                // Uses NavActionBuilder(4) for its options, while the navigate$default calls keep
                // the defaults.
                String route = "home/0";
                NavActionBuilder builder = new NavActionBuilder(4);
                this.navController.navigate(route, builder);
                return UnitValue.INSTANCE;
            case 4:
                // Login is reached two ways: kind 2 uses default options and kind 4 uses
                // NavActionBuilder(10).
                String route2 = "login";
                NavActionBuilder builder2 = new NavActionBuilder(10);
                this.navController.navigate(route2, builder2);
                return UnitValue.INSTANCE;
            case 5:
                // The add flag travels as a query parameter inside the route string itself.
                NavController.navigate$default(this.navController, "onboarding?add=true", null, 6);
                return UnitValue.INSTANCE;
            case 6:
                this.navController.popBackStack();
                return UnitValue.INSTANCE;
            case 7:
                NavController.navigate$default(this.navController, "trakt", null, 6);
                return UnitValue.INSTANCE;
            case 8:
                // Kinds 8 and 16 both open profiles with default options.
                NavController.navigate$default(this.navController, "profiles", null, 6);
                return UnitValue.INSTANCE;
            case 9:
                NavController.navigate$default(this.navController, "licenses", null, 6);
                return UnitValue.INSTANCE;
            case 10:
                this.navController.popBackStack();
                return UnitValue.INSTANCE;
            case 11:
                this.navController.popBackStack();
                return UnitValue.INSTANCE;
            case 12:
                this.navController.popBackStack();
                return UnitValue.INSTANCE;
            case 13:
                this.navController.popBackStack();
                return UnitValue.INSTANCE;
            case 14:
                this.navController.popBackStack();
                return UnitValue.INSTANCE;
            case 15:
                this.navController.popBackStack();
                return UnitValue.INSTANCE;
            case 16:
                NavController.navigate$default(this.navController, "profiles", null, 6);
                return UnitValue.INSTANCE;
            case 17:
                this.navController.popBackStack();
                return UnitValue.INSTANCE;
            case 18:
                this.navController.popBackStack();
                return UnitValue.INSTANCE;
            default:
                this.navController.popBackStack();
                return UnitValue.INSTANCE;
        }
    }
}
