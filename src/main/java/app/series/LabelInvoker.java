/*
 * Two-argument callback that renders an episode card from the values captured at construction plus
 * the parent passed in.
 */
package app.series;

import app.catalog.Episode;

public final class LabelInvoker implements C3.n_2 {

    public final Episode source;

    public final String name;

    public final String tag;

    public final C3.a_2 action;

    public final boolean enabled;

    public final float scale;

    public final int flags;

    public LabelInvoker(Episode episode, String name, String tag, C3.a_2 action, boolean enabled, float scale, int flags) {
        this.source = episode;
        this.name = name;
        this.tag = tag;
        this.action = action;
        this.enabled = enabled;
        this.scale = scale;
        this.flags = flags;
    }

    @Override
    public final Object invoke(Object p0, Object p1) {
        // p0 must be an M.q_2 and p1 a non-null Integer, or the casts throw before anything
        // renders.
        M.q_2 parent = (M.q_2) p0;
        ((Integer) p1).getClass();
        // Bit 0 is forced on before e0, so flags 4 becomes e0(5).
        int flagsChanged = M.d_2.e0(1 | this.flags);
        Episode episode = this.source;
        String name = this.name;
        String tag = this.tag;
        C3.a_2 action = this.action;
        boolean enabled = this.enabled;
        float scale = this.scale;
        SeriesScreenKt.EpisodeCard(episode, name, tag, action, enabled, scale, parent, flagsChanged);
        return o3.r_2.a;
    }
}
