/*
 * Combines the two lists given to invoke, with the behaviour picked by the variant field. invoke
 * creates a fresh instance of the same variant with arity 3, puts the lists in L$0 and L$1 and
 * runs invokeSuspend at once. The instance that receives invoke therefore only serves to make that
 * copy. Variant 0 returns one RecordingInfo per category, in category order. The other variant
 * returns both sizes in an n3.j_2.
 */
package app.catalog;

import com.brivetor.app.data.local.entity.CategoryEntity;
import com.brivetor.app.data.local.entity.GroupPrefEntity;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

// Variant 0 joins categories with their stored group preferences; variant 1 pairs the two list sizes.
public final class GroupPrefMerger extends t3.i_2 implements B3.o_2 {
    public List L$0;
    public List L$1;
    /**
     * Only 0 selects the join. Every other value takes the default branch.
     */
    public final int variant;

    public GroupPrefMerger(int arity, r3.d_2 continuation, int variant) {
        super(arity, continuation);
        this.variant = variant;
    }

    @Override // B3.o_2
    public final Object invoke(Object obj, Object obj2, Object obj3) {
        int variant = this.variant;
        List list = (List) obj;
        List list2 = (List) obj2;
        r3.d_2 continuation = (r3.d_2) obj3;
        switch (variant) {
            case 0:
                GroupPrefMerger groupPrefMerger = new GroupPrefMerger(3, continuation, 0);
                groupPrefMerger.L$0 = list;
                groupPrefMerger.L$1 = list2;
                return groupPrefMerger.invokeSuspend(n3.r_2.a);
            default:
                GroupPrefMerger groupPrefMerger2 = new GroupPrefMerger(3, continuation, 1);
                groupPrefMerger2.L$0 = list;
                groupPrefMerger2.L$1 = list2;
                return groupPrefMerger2.invokeSuspend(n3.r_2.a);
        }
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        switch (this.variant) {
            case 0:
                a2.a_2.K(obj);
                List list = (List) this.L$0;
                List list2 = (List) this.L$1;
                // The capacity comes from list2 through o3.p_2.e0 and Z3.G.w and is then raised to
                // at least 16.
                int mapCapacity = Z3.G.w(o3.p_2.e0(list2, 10));
                if (mapCapacity < 16) {
                    mapCapacity = 16;
                }
                LinkedHashMap linkedHashMap = new LinkedHashMap(mapCapacity);
                for (Object obj2 : list2) {
                    // The map is keyed by category id. If two preferences share an id, the later
                    // one in list2 replaces the earlier.
                    linkedHashMap.put(((GroupPrefEntity) obj2).getCategoryId(), obj2);
                }
                Iterable<CategoryEntity> iterable = list;
                ArrayList arrayList = new ArrayList(o3.p_2.e0(iterable, 10));
                for (CategoryEntity categoryEntity : iterable) {
                    GroupPrefEntity groupPrefEntity = (GroupPrefEntity) linkedHashMap.get(categoryEntity.getId());
                    // A category with no stored preference comes out as not hidden with pinned
                    // rank -1. ContentType.valueOf throws IllegalArgumentException when the stored
                    // type string names no constant.
                    arrayList.add(new model.RecordingInfo(new model.TrackGroupInfo(categoryEntity.getId(), categoryEntity.getPlaylistId(), categoryEntity.getName(), model.ContentType.valueOf(categoryEntity.getType())), groupPrefEntity != null ? groupPrefEntity.getHidden() : false, groupPrefEntity != null ? groupPrefEntity.getPinnedRank() : -1));
                }
                return arrayList;
            default:
                a2.a_2.K(obj);
                // Example: lists with 5 and 2 elements give n3.j_2(5, 2).
                return new n3.j_2(new Integer(((List) this.L$0).size()), new Integer(((List) this.L$1).size()));
        }
    }
}
