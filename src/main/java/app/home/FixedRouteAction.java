/*
 * Performs one fixed navigation step, chosen by kind at construction, each time it is invoked with
 * no arguments, and returns Unit. Most kinds, and any kind without its own case, pop the back
 * stack. The rest navigate to a constant route, and two of them first clear the stack with
 * NavigateAction's pop-up options.
 */
package app.home;

import kotlin.jvm.functions.Function0;
import kotlin.Unit;
import androidx.navigation.NavController;

public final class FixedRouteAction implements Function0 {
    public final int kind;
    public final NavController navController;

    public FixedRouteAction(NavController navController, int kind) {
        this.kind = kind;
        this.navController = navController;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                // The boolean from popBackStack is ignored, so this still returns Unit when there
                // is nothing to pop.
                this.navController.popBackStack();
                return Unit.INSTANCE;
            case 1:
                this.navController.popBackStack();
                return Unit.INSTANCE;
            case 2:
                // Navigation throws IllegalArgumentException when no destination in the graph
                // matches a route string, so each constant route here must exist in the graph.
                this.navController.navigate("login");
                return Unit.INSTANCE;
            case 3:
                // Pops up to the start destination for its options, while the other navigate calls
                // keep the defaults.
                this.navController.navigate("home/0", NavigateAction.popUpToStartInclusive());
                return Unit.INSTANCE;
            case 4:
                // Login is reached two ways: kind 2 uses default options and kind 4 pops up to the
                // start destination.
                this.navController.navigate("login", NavigateAction.popUpToStartInclusive());
                return Unit.INSTANCE;
            case 5:
                // The add=true query is part of the route string itself, so the onboarding
                // destination has to accept an add argument for this route to match.
                this.navController.navigate("onboarding?add=true");
                return Unit.INSTANCE;
            case 6:
                this.navController.popBackStack();
                return Unit.INSTANCE;
            case 7:
                this.navController.navigate("trakt");
                return Unit.INSTANCE;
            case 8:
                this.navController.navigate("profiles");
                return Unit.INSTANCE;
            case 9:
                this.navController.navigate("licenses");
                return Unit.INSTANCE;
            case 10:
                this.navController.popBackStack();
                return Unit.INSTANCE;
            case 11:
                this.navController.popBackStack();
                return Unit.INSTANCE;
            case 12:
                this.navController.popBackStack();
                return Unit.INSTANCE;
            case 13:
                this.navController.popBackStack();
                return Unit.INSTANCE;
            case 14:
                this.navController.popBackStack();
                return Unit.INSTANCE;
            case 15:
                this.navController.popBackStack();
                return Unit.INSTANCE;
            case 16:
                // Kind 16 reaches the same profiles route as kind 8, with the same default
                // options.
                this.navController.navigate("profiles");
                return Unit.INSTANCE;
            case 17:
                this.navController.popBackStack();
                return Unit.INSTANCE;
            case 18:
                this.navController.popBackStack();
                return Unit.INSTANCE;
            default:
                this.navController.popBackStack();
                return Unit.INSTANCE;
        }
    }
}
