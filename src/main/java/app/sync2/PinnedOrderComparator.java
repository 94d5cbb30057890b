/*
 * Orders items by ranks looked up in a shared LinkedHashMap, and the variant picks the item type
 * and key. Variant 0 sorts category entities by their playlist's rank. Variant 1 sorts categories
 * by the pinned rank in their group preference. Any other variant sorts indexed sports leagues by
 * league id. Lower ranks come first and equal ranks compare as 0. Items without a usable rank get
 * Integer.MAX_VALUE, or in the league case their index plus 10000.
 */
package app.sync2;

import app.catalog.Category;
import com.brivetor.app.data.local.entity.CategoryEntity;
import com.brivetor.app.data.local.entity.GroupPrefEntity;
import java.util.Comparator;
import java.util.LinkedHashMap;
import kotlin.Pair;

public final class PinnedOrderComparator implements Comparator {
    public final int variant;
    /**
     * Variant 0 needs Long playlist ids mapped to Integer ranks. Variant 1 needs (playlistId, id)
     * pairs mapped to GroupPrefEntity. Other variants need league ids mapped to Integer ranks. A
     * value of another type fails the cast in compare.
     */
    public final LinkedHashMap ranks;

    public PinnedOrderComparator(LinkedHashMap ranks, int variant) {
        this.variant = variant;
        this.ranks = ranks;
    }

    @Override // java.util.Comparator
    public final int compare(Object first, Object second) {
        int firstRank;
        int secondRank;
        LinkedHashMap ranks = this.ranks;
        switch (this.variant) {
            case 0:
                CategoryEntity categoryEntity = (CategoryEntity) first;
                // Ids are boxed as Long for the lookup, so an Integer key in the map would never
                // match.
                Integer playlistRank = (Integer) ranks.get(Long.valueOf(categoryEntity.getPlaylistId()));
                if (playlistRank != null) {
                    firstRank = playlistRank.intValue();
                } else {
                    // Unranked playlists get Integer.MAX_VALUE, so their categories sort after
                    // every ranked one and tie with each other.
                    firstRank = Integer.MAX_VALUE;
                }
                Integer otherPlaylistRank = (Integer) ranks.get(Long.valueOf(((CategoryEntity) second).getPlaylistId()));
                if (otherPlaylistRank != null) {
                    secondRank = otherPlaylistRank.intValue();
                } else {
                    secondRank = Integer.MAX_VALUE;
                }
                return kotlin.comparisons.ComparisonsKt.compareValues(Integer.valueOf(firstRank), Integer.valueOf(secondRank));
            case 1:
                Category category = (Category) first;
                GroupPrefEntity groupPrefEntity = (GroupPrefEntity) ranks.get(new Pair(category.getPlaylistId(), category.getId()));
                // Key is the (playlistId, category id) pair, as the group preferences are keyed. A missing preference or a negative
                // pinnedRank counts as unpinned and ranks Integer.MAX_VALUE.
                secondRank = Integer.MAX_VALUE;
                if (groupPrefEntity != null) {
                    Integer pinned = Integer.valueOf(groupPrefEntity.getPinnedRank());
                    Integer validPinned = pinned.intValue() >= 0 ? pinned : null;
                    if (validPinned != null) {
                        firstRank = validPinned.intValue();
                    } else {
                        firstRank = Integer.MAX_VALUE;
                    }
                } else {
                    firstRank = Integer.MAX_VALUE;
                }
                // The second category repeats the lookup; its rank, preset to Integer.MAX_VALUE
                // above, is replaced only by a non-negative pinnedRank.
                Category otherCategory = (Category) second;
                GroupPrefEntity otherGroupPref = (GroupPrefEntity) ranks.get(new Pair(otherCategory.getPlaylistId(), otherCategory.getId()));
                if (otherGroupPref != null) {
                    Integer otherPinned = Integer.valueOf(otherGroupPref.getPinnedRank());
                    Integer validOtherPinned = otherPinned.intValue() >= 0 ? otherPinned : null;
                    if (validOtherPinned != null) {
                        secondRank = validOtherPinned.intValue();
                    }
                }
                return kotlin.comparisons.ComparisonsKt.compareValues(Integer.valueOf(firstRank), Integer.valueOf(secondRank));
            default:
                kotlin.collections.IndexedValue indexedItem = (kotlin.collections.IndexedValue) first;
                int index = indexedItem.getIndex();
                // A league with no rank keeps its list position offset by 10000, so unranked
                // leagues follow ranked ones in their original order as long as ranks stay below
                // 10000.
                Integer leagueRank = (Integer) ranks.get(((SportsLeague) indexedItem.getValue()).getId());
                if (leagueRank != null) {
                    firstRank = leagueRank.intValue();
                } else {
                    firstRank = index + 10000;
                }
                kotlin.collections.IndexedValue otherIndexedItem = (kotlin.collections.IndexedValue) second;
                int otherIndex = otherIndexedItem.getIndex();
                Integer otherLeagueRank = (Integer) ranks.get(((SportsLeague) otherIndexedItem.getValue()).getId());
                if (otherLeagueRank != null) {
                    secondRank = otherLeagueRank.intValue();
                } else {
                    secondRank = otherIndex + 10000;
                }
                // For example, ranks {A: 0} with items B, A, C at indexes 0, 1, 2 give keys 10000,
                // 0, 10002, so the order is A, B, C.
                return kotlin.comparisons.ComparisonsKt.compareValues(Integer.valueOf(firstRank), Integer.valueOf(secondRank));
        }
    }
}
