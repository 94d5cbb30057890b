/*
 * Composable callback that renders either PlaybackDefaults.keyRow in mode 0 or keyGroup in mode 1,
 * with the same action, callback, engine and text. The two constructors take the String and the
 * Function1 in swapped order, and the argument order, not the parameter names, decides which mode
 * is set. invoke receives the composer and an Integer.
 */
package app.player;

import app.player2.PlayerViewModel;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class ComposeActionWrapper implements Function2 {

    public final Function0 action;
    public final Function1 callback;
    public final String text;
    public final PlayerViewModel owner;
    public final int flags;

    public final int mode;

    public ComposeActionWrapper(Function0 action, Function1 callback, String text, PlayerViewModel owner, int flags) {
        this.mode = 0;
        this.action = action;
        this.callback = callback;
        this.text = text;
        this.owner = owner;
        this.flags = flags;
    }

    public ComposeActionWrapper(Function0 action, String text, Function1 callback, PlayerViewModel owner, int flags) {
        this.mode = 1;
        this.action = action;
        this.text = text;
        this.callback = callback;
        this.owner = owner;
        this.flags = flags;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        switch (mode) {
            case 0: {
                L.q_2 composer = (L.q_2) obj;
                ((Integer) obj2).getClass();
                // The stored flags with bit 0 forced on pass through L.d_2.f0 and become keyRow's
                // first argument; for example, 6 becomes 7.
                int changed = L.d_2.f0(this.flags | 1);
                PlaybackDefaults.keyRow(changed, this.action, this.callback, this.owner, composer, this.text);
                return Unit.INSTANCE;
            }
            default: {
                L.q_2 composer2 = (L.q_2) obj;
                ((Integer) obj2).getClass();
                int changed2 = L.d_2.f0(this.flags | 1);
                PlaybackDefaults.keyGroup(changed2, this.action, this.callback, this.owner, composer2, this.text);
                return Unit.INSTANCE;
            }
        }
    }
}
