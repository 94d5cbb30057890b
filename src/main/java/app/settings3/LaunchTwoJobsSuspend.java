/*
 * When run, it hands two new objects to R4.A_2.v together with androidx.lifecycle.X_2.l of the
 * view model: ProgrammeSink first, then SettingsLoader, each built with the view model and null.
 * It then returns n3.r_2.a without using their results. create ignores its value argument.
 */
package app.settings3;

public final class LaunchTwoJobsSuspend extends t3.i_2 implements B3.n_2 {
    public final SettingsViewModel state;

    public LaunchTwoJobsSuspend(SettingsViewModel settingsViewModel, r3.d_2 continuation) {
        super(2, continuation);
        this.state = settingsViewModel;
    }

    @Override
    public final r3.d_2 create(Object value, r3.d_2 completion) {
        return new LaunchTwoJobsSuspend(this.state, completion);
    }

    @Override
    public final Object invoke(Object arg0, Object arg1) {
        return ((LaunchTwoJobsSuspend) create((R4.y_2) arg0, (r3.d_2) arg1)).invokeSuspend(n3.r_2.a);
    }

    @Override
    public final Object invokeSuspend(Object value) {
        a2.a_2.K(value);
        SettingsViewModel viewModel = this.state;
        R4.A_2.v(androidx.lifecycle.X_2.l(viewModel), null, null, new ProgrammeSink(viewModel, null), 3);

        R4.A_2.v(androidx.lifecycle.X_2.l(viewModel), null, null, new SettingsLoader(viewModel, null), 3);
        return n3.r_2.a;
    }
}
