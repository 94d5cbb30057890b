/*
 * Navigates to a route built from a stored numeric id, with kind choosing the route prefix. It
 * also supplies the shared pop-up options that FixedRouteAction and NavigateByHomeAction reuse.
 * Each invoke builds the route fresh from the id, so id 42 with kind 2 gives livetv/42. Kind 0 is
 * the only kind that passes those options; every other kind navigates with the defaults.
 */
package app.home;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.Unit;
import androidx.navigation.NavController;
import androidx.navigation.NavOptionsBuilder;
import androidx.navigation.PopUpToBuilder;

public final class NavigateAction implements Function0 {
    public final int kind;
    public final NavController navController;
    /**
     * Appended in decimal with no check, so a negative id gives routes such as home/-1.
     */
    public final long id;

    public NavigateAction(NavController navController, long id, int kind) {
        this.kind = kind;
        this.navController = navController;
        this.id = id;
    }

    /**
     * The navigation options that NavActionBuilder's variants 1, 3, 4, 7, 10 and 11 give: pop up to
     * destination 0, inclusive.
     */
    static Function1 popUpToStartInclusive() {
        // Each call makes a new lambda. Both nested lambdas return Unit, as the Function1 contract
        // requires.
        return options -> {
            ((NavOptionsBuilder) options).popUpTo(0, popUpTo -> {
                ((PopUpToBuilder) popUpTo).setInclusive(true);
                return Unit.INSTANCE;
            });
            return Unit.INSTANCE;
        };
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                StringBuilder sb = new StringBuilder();
                sb.append("home/");
                sb.append(this.id);
                // These options remove entries up to and including destination 0 before the home
                // route is pushed.
                this.navController.navigate(sb.toString(), NavigateAction.popUpToStartInclusive());
                return Unit.INSTANCE;
            case 1:
                StringBuilder sb2 = new StringBuilder();
                sb2.append("recordings/");
                // Kinds 1 and 11 build the same recordings route.
                this.navController.navigate(sb2.append(this.id).toString());
                return Unit.INSTANCE;
            case 2:
                StringBuilder sb3 = new StringBuilder();
                sb3.append("livetv/");
                this.navController.navigate(sb3.append(this.id).toString());
                return Unit.INSTANCE;
            case 3:
                // The sports route is the only one built outside this class, by UrlBuilders, which
                // is given the id and two empty strings.
                this.navController.navigate(UrlBuilders.INSTANCE.buildSportsUrl(this.id, "", ""));
                return Unit.INSTANCE;
            case 4:
                StringBuilder sb4 = new StringBuilder();
                sb4.append("vod/");
                // Kinds 4 and 5 share the vod prefix and differ only in the suffix, so id 7 gives
                // vod/7/MOVIE or vod/7/SERIES.
                this.navController.navigate(sb4.append(this.id).append("/MOVIE").toString());
                return Unit.INSTANCE;
            case 5:
                StringBuilder sb5 = new StringBuilder();
                sb5.append("vod/");
                this.navController.navigate(sb5.append(this.id).append("/SERIES").toString());
                return Unit.INSTANCE;
            case 6:
                StringBuilder sb6 = new StringBuilder();
                sb6.append("tvguide/");
                this.navController.navigate(sb6.append(this.id).toString());
                return Unit.INSTANCE;
            case 7:
                StringBuilder sb7 = new StringBuilder();
                sb7.append("catchup/");
                this.navController.navigate(sb7.append(this.id).toString());
                return Unit.INSTANCE;
            case 8:
                StringBuilder sb8 = new StringBuilder();
                sb8.append("settings/");
                this.navController.navigate(sb8.append(this.id).toString());
                return Unit.INSTANCE;
            case 9:
                StringBuilder sb9 = new StringBuilder();
                sb9.append("favorites/");
                this.navController.navigate(sb9.append(this.id).toString());
                return Unit.INSTANCE;
            case 10:
                StringBuilder sb10 = new StringBuilder();
                sb10.append("search/");
                this.navController.navigate(sb10.append(this.id).toString());
                return Unit.INSTANCE;
            case 11:
                StringBuilder sb11 = new StringBuilder();
                sb11.append("recordings/");
                this.navController.navigate(sb11.append(this.id).toString());
                return Unit.INSTANCE;
            default:
                StringBuilder sb12 = new StringBuilder();
                // Any kind without its own case, whether 12 and above or negative, goes to the
                // radio route.
                sb12.append("radio/");
                this.navController.navigate(sb12.append(this.id).toString());
                return Unit.INSTANCE;
        }
    }
}
