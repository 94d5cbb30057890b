/*
 * Navigates to the home route for a playlist id supplied at call time, clearing the stack through
 * NavigateAction's pop-up options. Every kind behaves the same.
 */
package app.home;

import kotlin.jvm.functions.Function1;
import kotlin.Unit;
import androidx.navigation.NavController;

public final class NavigateByHomeAction implements Function1 {
    public final int kind;
    public final NavController navController;

    public NavigateByHomeAction(NavController navController, int kind) {
        this.kind = kind;
        this.navController = navController;
    }

    @Override
    public final Object invoke(Object value) {
        // A non-Long argument throws ClassCastException, while null is concatenated as text and
        // gives home/null.
        Long playlistId = (Long) value;
        switch (this.kind) {
            case 0:
                this.navController.navigate("home/" + playlistId, NavigateAction.popUpToStartInclusive());
                return Unit.INSTANCE;
            case 1:
                this.navController.navigate("home/" + playlistId, NavigateAction.popUpToStartInclusive());
                return Unit.INSTANCE;
            default:
                this.navController.navigate("home/" + playlistId, NavigateAction.popUpToStartInclusive());
                return Unit.INSTANCE;
        }
    }
}
