package app.home;

import kotlin.jvm.functions.Function1;
import kotlin.Unit;
import androidx.navigation.NavController;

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
                Function1 builder = NavigateAction.popUpToStartInclusive();
                this.navController.navigate("home/" + l, builder);
                return Unit.INSTANCE;
            case 1:
                Function1 builder2 = NavigateAction.popUpToStartInclusive();
                this.navController.navigate("home/" + l, builder2);
                return Unit.INSTANCE;
            default:
                Function1 builder3 = NavigateAction.popUpToStartInclusive();
                this.navController.navigate("home/" + l, builder3);
                return Unit.INSTANCE;
        }
    }
}
