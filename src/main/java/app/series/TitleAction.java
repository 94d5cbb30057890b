/*
 * Zero-argument callback that passes the stored episode's id to block; both kinds do the same.
 */
package app.series;

import app.catalog.Episode;

public final class TitleAction implements C3.a_2 {

    public final int kind;

    public final C3.k_2 block;

    public final Episode source;

    public TitleAction(C3.k_2 block, Episode episode, int kind) {
        this.kind = kind;
        this.block = block;
        this.source = episode;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                // The id is read when invoke runs, and block receives whatever the field holds at
                // that moment.
                String id = this.source.id;
                this.block.invoke(id);
                return o3.r_2.a;
            default:
                id = this.source.id;
                this.block.invoke(id);
                return o3.r_2.a;
        }
    }
}
