/*
 * Holds a name, a label, an o_2 content value, flags and a kind. On invoke it passes them with a
 * q_2 object and adjusted flags to b_2.C for kinds 0 and 1, or to EventCard.IconCaption for any
 * other kind, and returns r_2.a. All fields are final.
 */
package app.ui;

import C3.n_2;
import M.d_2;
import M.q_2;
import Y.o_2;
import android.support.v4.media.session.b_2;
import app.player.ui.EventCard;
import o3.r_2;

public final class ProgressiveComposable implements n_2 {
    public final int kind;
    public final o_2 content;
    public final String label;
    public final String name;
    public final int flags;

    /**
     * Parameter order is name, label, content, flags, kind, and the call sites forward name and
     * label in that same order.
     */
    public ProgressiveComposable(String name, String label, o_2 content, int flags, int kind) {
        this.kind = kind;
        this.name = name;
        this.label = label;
        this.content = content;
        this.flags = flags;
    }

    /**
     * getClass serves only as a null check; a null throws NullPointerException and a non-Integer
     * throws ClassCastException from the cast.
     */
    @Override
    public final Object invoke(Object composerObject, Object changed) {
        ((Integer) changed).getClass();
        switch (this.kind) {
            case 0: {
                q_2 composer = (q_2) composerObject;
                // Sets bit 0 of the stored flags before d_2.e0; for example, 2 becomes 3.
                int changedFlags = d_2.e0(this.flags | 1);
                b_2.C(this.name, this.label, this.content, composer, changedFlags);
                return r_2.a;
            }
            // Makes the same call with the same arguments as kind 0.
            case 1: {
                q_2 composer = (q_2) composerObject;
                int changedFlags = d_2.e0(this.flags | 1);
                b_2.C(this.name, this.label, this.content, composer, changedFlags);
                return r_2.a;
            }
            // Reached for any kind other than 0 or 1.
            default: {
                q_2 composer = (q_2) composerObject;
                int changedFlags = d_2.e0(this.flags | 1);
                EventCard.IconCaption(this.name, this.label, this.content, composer, changedFlags);
                return r_2.a;
            }
        }
    }
}
