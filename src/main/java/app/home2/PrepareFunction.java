/*
 * Stores every argument of Animation.PosterCard so the card can be drawn again with the same
 * inputs. invoke casts its first argument to M.q_2 and passes it to PosterCard along with the
 * stored values. The second argument of invoke is never read.
 */
package app.home2;

import androidx.media3.exoplayer.ExoPlayer;
import app.core.HomeLook;

public final class PrepareFunction implements C3.n_2 {
    public final int $type;
    public final PopularItem $popular;
    public final boolean $showChips;
    public final HomeLook $useDescription;
    public final boolean $useChips;
    public final ExoPlayer $sequence;
    public final boolean $enabled;
    public final boolean $tvSurface;
    public final C3.a_2 $onFocused;
    public final C3.n_2 $onClick1;
    public final C3.k_2 $onClick2;
    public final int $$changed;

    /**
     * type arrives last but is stored first. The other values are kept as given and are read only
     * in invoke.
     */
    public PrepareFunction(PopularItem popular, boolean showChips, HomeLook useDescription, boolean useChips, ExoPlayer exoPlayer, boolean enabled, boolean tvSurface, C3.a_2 onFocused, C3.n_2 onClick1, C3.k_2 onClick2, int changed, int type) {
        this.$type = type;
        this.$popular = popular;
        this.$showChips = showChips;
        this.$useDescription = useDescription;
        this.$useChips = useChips;
        this.$sequence = exoPlayer;
        this.$enabled = enabled;
        this.$tvSurface = tvSurface;
        this.$onFocused = onFocused;
        this.$onClick1 = onClick1;
        this.$onClick2 = onClick2;
        this.$$changed = changed;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // Case 0 and the default branch pass the same arguments in the same order, so any $type
        // value draws the same card.
        switch (this.$type) {
            case 0: {
                M.q_2 composer = (M.q_2) obj;
                // The stored $$changed gets its lowest bit set before M.d_2.e0 turns it into the
                // flags passed last to PosterCard. For example, a $$changed of 6 becomes 7.
                int updatedFlags = M.d_2.e0(this.$$changed | 1);
                PopularItem popularItem = this.$popular;
                HomeLook homeLook = this.$useDescription;
                C3.n_2 onClick1 = this.$onClick1;
                C3.k_2 onClick2 = this.$onClick2;
                Animation.PosterCard(popularItem, this.$showChips, homeLook, this.$useChips, this.$sequence, this.$enabled, this.$tvSurface, this.$onFocused, onClick1, onClick2, composer, updatedFlags);
                return o3.r_2.a;
            }
            default: {
                M.q_2 composer = (M.q_2) obj;
                int updatedFlags = M.d_2.e0(this.$$changed | 1);
                PopularItem popularItem = this.$popular;
                C3.n_2 onClick1 = this.$onClick1;
                C3.k_2 onClick2 = this.$onClick2;
                Animation.PosterCard(popularItem, this.$showChips, this.$useDescription, this.$useChips, this.$sequence, this.$enabled, this.$tvSurface, this.$onFocused, onClick1, onClick2, composer, updatedFlags);
                return o3.r_2.a;
            }
        }
    }
}
