/*
 * Composable content that shows the stored ChannelItem's name by calling G1.Y_2.b. Both modes do
 * the same thing, so mode only tells instances apart.
 */
package app.player;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class ComposeContentLambda implements Function2 {

    public final ChannelItem content;

    public final int mode;

    public ComposeContentLambda(ChannelItem content, int mode) {
        this.mode = mode;
        this.content = content;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        switch (mode) {
            case 0: {
                L.q_2 composer = (L.q_2) obj;
                int changed = ((Number) obj2).intValue();
                // Skips the content when nothing changed and recomposition may be skipped.
                if((changed & 3) == 2 && composer.C()) {
                    composer.P();
                } else {
                    // Only the name carries data; the other arguments are passed as zero, null or
                    // false.
                    G1.Y_2.b(this.content.name, null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 0, 0, 131070);
                }
                return Unit.INSTANCE;
            }
            default: {
                L.q_2 composer2 = (L.q_2) obj;
                int changed2 = ((Number) obj2).intValue();
                if((changed2 & 3) == 2 && composer2.C()) {
                    composer2.P();
                } else {
                    G1.Y_2.b(this.content.name, null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer2, 0, 0, 131070);
                }
                return Unit.INSTANCE;
            }
        }
    }
}
