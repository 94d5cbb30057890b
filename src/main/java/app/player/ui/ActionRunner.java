/*
 * Turns a callback and a SportsLeague into a no-argument action: kind 0 passes the league's id to
 * the callback, and any other kind passes the league itself.
 */
package app.player.ui;

import app.sync2.SportsLeague;

public final class ActionRunner implements C3.a_2 {
    public final C3.k_2 callback;
    public final SportsLeague payload;
    public final int kind;

    public ActionRunner(C3.k_2 callback, SportsLeague payload, int kind) {
        this.kind = kind;
        this.callback = callback;
        this.payload = payload;
    }

    @Override
    public final Object invoke() {
        switch (kind) {
            case 0: {
                // Kind 0 reads payload.id directly, so a null payload throws here.
                String id = this.payload.id;
                callback.invoke(id);
                return o3.r_2.a;
            }
            default: {
                callback.invoke(this.payload);
                return o3.r_2.a;
            }
        }
    }
}
