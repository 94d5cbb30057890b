/*
 * A suspendable block that copies the player_tech_info flag from the view model's shared
 * preferences into Defaults.techInfoEnabled. create ignores its first argument and builds a fresh
 * loader for the same view model.
 */
package app.player2;

public final class TechInfoPreferenceLoader extends u3.i_2 implements C3.n_2 {
    public final PlayerViewModel viewModel;

    public TechInfoPreferenceLoader(PlayerViewModel playerViewModel, s3.d_2 continuation) {
        super(2, continuation);
        this.viewModel = playerViewModel;
    }

    @Override
    public final s3.d_2 create(Object obj, s3.d_2 continuation) {
        return new TechInfoPreferenceLoader(this.viewModel, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        TechInfoPreferenceLoader loader = (TechInfoPreferenceLoader) create((S4.y_2) obj, (s3.d_2) obj2);
        o3.r_2 unit = o3.r_2.a;
        // The copy's body runs to completion on the spot, and invoke returns o3.r_2.a rather than
        // the body's result.
        loader.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        a4.h_2.R(obj);
        PlayerViewModel playerViewModel = this.viewModel;
        M.i0_2 techInfo = Defaults.techInfoEnabled;
        // getBoolean returns the default true when the key was never written, so with no stored
        // value the state becomes true.
        boolean enabled = playerViewModel.preferences.sharedPreferences.getBoolean("player_tech_info", true);
        Defaults.techInfoEnabled.setValue(enabled);
        return o3.r_2.a;
    }
}
