package app.home;

import app.functions.ClickHandler;
import app.lang.UnitValue;
import app.navigation.NavController;
import app.runtime.StringUtils;

/**
 * kind picks the route prefix, and id is appended as the last segment. For example, kind 2 with id
 * 42 opens livetv/42.
 */
public final class NavigateAction implements ClickHandler {
    public final int kind;
    public final NavController navController;
    public final long id;

    public NavigateAction(NavController navController, long id, int kind) {
        this.kind = kind;
        this.navController = navController;
        this.id = id;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            // Only this branch passes a NavActionBuilder. Every other route keeps the default
            // options.
            case 0:
                StringBuilder sb = new StringBuilder();
                sb.append("home/");
                long id = this.id;
                sb.append(id);
                String route = sb.toString();
                NavActionBuilder builder = new NavActionBuilder(1);
                this.navController.navigate(route, builder);
                return UnitValue.INSTANCE;
            case 1:
                StringBuilder sb2 = new StringBuilder();
                sb2.append("recordings/");
                // Mask 6 sets bits 1 and 2, so the two arguments after the route take their
                // default values.
                NavController.navigate$default(this.navController, sb2.append(this.id).toString(), null, 6);
                return UnitValue.INSTANCE;
            case 2:
                StringBuilder sb3 = new StringBuilder();
                sb3.append("livetv/");
                NavController.navigate$default(this.navController, sb3.append(this.id).toString(), null, 6);
                return UnitValue.INSTANCE;
            case 3:
                // UrlBuilders builds this route rather than a literal prefix, and id is the only
                // value supplied.
                NavController.navigate$default(this.navController, UrlBuilders.buildSportsUrl$default(null, 6, this.id, null), null, 6);
                return UnitValue.INSTANCE;
            case 4:
                StringBuilder sb4 = new StringBuilder();
                sb4.append("vod/");
                // Movie and series routes share the vod/ prefix and differ only in the suffix
                // passed here.
                NavController.navigate$default(this.navController, StringUtils.appendSuffixed(this.id, "/MOVIE", sb4), null, 6);
                return UnitValue.INSTANCE;
            case 5:
                StringBuilder sb5 = new StringBuilder();
                sb5.append("vod/");
                NavController.navigate$default(this.navController, StringUtils.appendSuffixed(this.id, "/SERIES", sb5), null, 6);
                return UnitValue.INSTANCE;
            case 6:
                StringBuilder sb6 = new StringBuilder();
                sb6.append("tvguide/");
                NavController.navigate$default(this.navController, sb6.append(this.id).toString(), null, 6);
                return UnitValue.INSTANCE;
            case 7:
                StringBuilder sb7 = new StringBuilder();
                sb7.append("catchup/");
                NavController.navigate$default(this.navController, sb7.append(this.id).toString(), null, 6);
                return UnitValue.INSTANCE;
            case 8:
                StringBuilder sb8 = new StringBuilder();
                sb8.append("settings/");
                NavController.navigate$default(this.navController, sb8.append(this.id).toString(), null, 6);
                return UnitValue.INSTANCE;
            case 9:
                StringBuilder sb9 = new StringBuilder();
                sb9.append("favorites/");
                NavController.navigate$default(this.navController, sb9.append(this.id).toString(), null, 6);
                return UnitValue.INSTANCE;
            case 10:
                StringBuilder sb10 = new StringBuilder();
                sb10.append("search/");
                NavController.navigate$default(this.navController, sb10.append(this.id).toString(), null, 6);
                return UnitValue.INSTANCE;
            // This branch opens the same recordings route as kind 1.
            case 11:
                StringBuilder sb11 = new StringBuilder();
                sb11.append("recordings/");
                NavController.navigate$default(this.navController, sb11.append(this.id).toString(), null, 6);
                return UnitValue.INSTANCE;
            // Any kind not listed, negatives included, opens radio/ with the id.
            default:
                StringBuilder sb12 = new StringBuilder();
                sb12.append("radio/");
                NavController.navigate$default(this.navController, sb12.append(this.id).toString(), null, 6);
                return UnitValue.INSTANCE;
        }
    }
}
