/*
 * Stores the arguments of SettingsKt.settingsPanel and replays them when invoked, taking the
 * composer from the first argument. Bit 0 of flags is set before L.d_2.f0 is applied, so 4 becomes
 * 5, for example, while extra is forwarded untouched as the final argument.
 */
package app.settings3;

public final class SettingsPanelComposable implements B3.n_2 {
    public final String title;
    public final String subtitle;
    public final B3.a_2 onClick;
    public final boolean showIcon;
    public final boolean selected;
    public final boolean destructive;
    public final c0.p_2 pagerState;
    public final int flags;
    public final int extra;

    public SettingsPanelComposable(String title, String subtitle, B3.a_2 onClick, boolean showIcon, boolean selected, boolean destructive, c0.p_2 pagerState, int flags, int extra) {
        this.title = title;
        this.subtitle = subtitle;
        this.onClick = onClick;
        this.showIcon = showIcon;
        this.selected = selected;
        this.destructive = destructive;
        this.pagerState = pagerState;
        this.flags = flags;
        this.extra = extra;
    }

    @Override
    public final Object invoke(Object arg1, Object arg2) {
        L.q_2 composer = (L.q_2) arg1;
        ((Integer) arg2).intValue();

        int changedFlags = flags | 1;
        int i = this.extra;
        // The argument order matches the constructor order, except that the composer sits between
        // pagerState and the two flag words.
        SettingsKt.settingsPanel(this.title, this.subtitle, this.onClick, this.showIcon, this.selected, this.destructive, this.pagerState, composer, L.d_2.f0(changedFlags), i);
        return n3.r_2.a;
    }
}
