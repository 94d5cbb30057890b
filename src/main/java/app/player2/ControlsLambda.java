/*
 * Calls one of two screen functions with captured arguments, and the constructor that was used
 * decides which. The first constructor sets kind 0 and leads to PlayerScreen. The second, whose
 * first parameters come in another order, sets kind 1 and leads to playbackOptionsScreen.
 */
package app.player2;

public final class ControlsLambda implements C3.n_2 {

    public final int kind;
    public final C3.a_2 onAction;
    public final C3.k_2 onResult;
    public final String label;
    public final PlayerViewModel viewModel;
    public final int changed;

    public ControlsLambda(C3.a_2 onAction, C3.k_2 onResult, String str, PlayerViewModel playerViewModel, int i) {
        this.kind = 0;
        this.onAction = onAction;
        this.onResult = onResult;
        this.label = str;
        this.viewModel = playerViewModel;
        this.changed = i;
    }

    public ControlsLambda(C3.a_2 onAction, String str, C3.k_2 onResult, PlayerViewModel playerViewModel, int i) {
        this.kind = 1;
        this.onAction = onAction;
        this.onResult = onResult;
        this.label = str;
        this.viewModel = playerViewModel;
        this.changed = i;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        switch (kind) {
            case 0:
                // On the next line the second argument is cast to Number and its int value is
                // discarded. The cast still throws if the argument is not a Number.
                M.q_2 composer = (M.q_2) obj;
                ((Number) obj2).intValue();
                // changed | 1 sets the lowest bit before e0 receives the value; for example 4
                // becomes 5.
                int iUpdateChangedFlags = M.d_2.e0(changed | 1);
                PlayerComposablesKt.PlayerScreen(iUpdateChangedFlags, onAction, onResult, viewModel, composer, label);
                break;
            default:
                M.q_2 composer2 = (M.q_2) obj;
                ((Number) obj2).intValue();
                int iUpdateChangedFlags2 = M.d_2.e0(changed | 1);
                PlayerComposablesKt.playbackOptionsScreen(iUpdateChangedFlags2, onAction, onResult, viewModel, composer2, label);
                break;
        }
        return o3.r_2.a;
    }
}
