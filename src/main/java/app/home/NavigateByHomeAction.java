package app.home;

import app.compose.ComposeUtils;
import app.functions.Function1;
import app.lang.UnitValue;
import app.navigation.NavController;

/**
 * Always opens home/ with the id passed in. kind only picks the NavActionBuilder options: 3, 7, or
 * 11 for any other kind.
 */
public final class NavigateByHomeAction implements Function1 {
    public final int kind;
    public final NavController navController;

    public NavigateByHomeAction(NavController navController, int kind) {
        this.kind = kind;
        this.navController = navController;
    }

    @Override
    public final Object invoke(Object obj) {
        // The argument must be a Long or null, or the cast throws.
        Long l = (Long) obj;
        switch (this.kind) {
            case 0:
                NavActionBuilder builder = new NavActionBuilder(3);
                this.navController.navigate(ComposeUtils.withPrefix(l, "home/"), builder);
                return UnitValue.INSTANCE;
            case 1:
                NavActionBuilder builder2 = new NavActionBuilder(7);
                this.navController.navigate(ComposeUtils.withPrefix(l, "home/"), builder2);
                return UnitValue.INSTANCE;
            default:
                NavActionBuilder builder3 = new NavActionBuilder(11);
                this.navController.navigate(ComposeUtils.withPrefix(l, "home/"), builder3);
                return UnitValue.INSTANCE;
        }
    }
}
