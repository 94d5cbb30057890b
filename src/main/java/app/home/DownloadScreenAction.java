/*
 * Calls the MainScreen composable again with the nav controller and view model it was built with,
 * as a callback taking a Composer and a number. Every kind runs identical steps, so kind does not
 * change the outcome.
 */
package app.home;

import app.functions.SuspendFunction2;
import app.lang.UnitValue;
import app.navigation.NavController;
import app.runtime.Composer;
import app.runtime.ComposerFlags;

public final class DownloadScreenAction implements SuspendFunction2 {
    public final int kind;
    public final PlayerViewModel viewModel;
    public final NavController navController;
    public final int changed;

    public DownloadScreenAction(NavController navController, PlayerViewModel playerViewModel, int changed, int kind) {
        this.kind = kind;
        this.navController = navController;
        this.viewModel = playerViewModel;
        this.changed = changed;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        switch (this.kind) {
            case 0:
                Composer composer = (Composer) obj;
                ((Number) obj2).intValue();
                // The low bit is forced on before ComposerFlags.update derives the flags, so a
                // stored changed of 4 enters as 5.
                int flags = ComposerFlags.update(this.changed | 1);
                MainScreenKt.MainScreen(this.navController, this.viewModel, composer, flags);
                return UnitValue.INSTANCE;
            case 1:
                Composer composer2 = (Composer) obj;
                ((Number) obj2).intValue();
                int flags2 = ComposerFlags.update(this.changed | 1);
                MainScreenKt.MainScreen(this.navController, this.viewModel, composer2, flags2);
                return UnitValue.INSTANCE;
            default:
                Composer composer3 = (Composer) obj;
                ((Number) obj2).intValue();
                int flags3 = ComposerFlags.update(this.changed | 1);
                MainScreenKt.MainScreen(this.navController, this.viewModel, composer3, flags3);
                return UnitValue.INSTANCE;
        }
    }
}
