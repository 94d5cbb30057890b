package app.sync2;

import app.catalog.Category;
import app.catalog.ContentType;
import app.catalog.ManagedGroup;
import com.brivetor.app.data.local.entity.CategoryEntity;
import com.brivetor.app.data.local.entity.GroupPrefEntity;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Suspend lambda over two lists whose body is chosen by mode: 0 merges categories with their group
 * preferences, and any other value returns the sizes of both lists.
 */
public final class CategoryPrefsMerger extends kotlin.coroutines.jvm.internal.SuspendLambda implements kotlin.jvm.functions.Function3<Object, Object, Object, Object> {
    public List first;
    public List second;
    public final int mode;

    public CategoryPrefsMerger(int arity, kotlin.coroutines.Continuation completion, int mode) {
        super(arity, completion);
        this.mode = mode;
    }

    @Override
    public final Object invoke(Object obj, Object obj2, Object obj3) {
        int mode = this.mode;
        List list = (List) obj;
        List list2 = (List) obj2;
        kotlin.coroutines.Continuation completion = (kotlin.coroutines.Continuation) obj3;
        // Each call builds a fresh instance, so concurrent invocations never share the first and
        // second fields.
        switch (mode) {
            case 0:
                {
                    CategoryPrefsMerger categoryPrefsMerger = new CategoryPrefsMerger(3, completion, 0);
                    categoryPrefsMerger.first = list;
                    categoryPrefsMerger.second = list2;
                    return categoryPrefsMerger.invokeSuspend(kotlin.Unit.INSTANCE);
                }
            default:
                {
                    CategoryPrefsMerger categoryPrefsMerger = new CategoryPrefsMerger(3, completion, 1);
                    categoryPrefsMerger.first = list;
                    categoryPrefsMerger.second = list2;
                    return categoryPrefsMerger.invokeSuspend(kotlin.Unit.INSTANCE);
                }
        }
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        switch (mode) {
            case 0:
                {
                    // Pairs each category with its stored group preference, if any.
                    kotlin.ResultKt.throwOnFailure(obj);
                    Iterable list = this.first;
                    Iterable list2 = this.second;
                    int capacity = kotlin.collections.MapsKt.mapCapacity(kotlin.collections.CollectionsKt.collectionSizeOrDefault(list2, 10));
                    // The map capacity never drops below 16, so an empty or small preference list
                    // still gets a 16-slot map.
                    int initialCapacity = capacity < 16 ? 16 : capacity;
                    LinkedHashMap linkedHashMap = new LinkedHashMap<>(initialCapacity);
                    // A later preference with the same category id replaces an earlier one.
                    for (Object obj2 : list2) {
                        linkedHashMap.put(((GroupPrefEntity) obj2).getCategoryId(), obj2);
                    }
                    // Output keeps the category list's order with one group per category.
                    // Preferences whose category id matches no category are dropped.
                    ArrayList arrayList = new ArrayList<>(kotlin.collections.CollectionsKt.collectionSizeOrDefault(list, 10));
                    for (CategoryEntity entity : (Iterable<CategoryEntity>) list) {
                        // A category with no stored preference is visible (hidden false) with
                        // pinned rank -1. ContentType.valueOf throws IllegalArgumentException when
                        // the stored type string matches no constant.
                        GroupPrefEntity it = (GroupPrefEntity) linkedHashMap.get(entity.getId());
                        arrayList.add(new ManagedGroup(new Category(entity.getId(), entity.getPlaylistId(), entity.getName(), ContentType.valueOf(entity.getType())), it != null ? it.getHidden() : false, it != null ? it.getPinnedRank() : -1));
                    }
                    return arrayList;
                }
            default:
                {
                    // Reports the sizes of both lists.
                    kotlin.ResultKt.throwOnFailure(obj);
                    List list = this.first;
                    List list2 = this.second;
                    int size = list.size();
                    Integer firstSize = new Integer(size);
                    int size2 = list2.size();
                    Integer secondSize = new Integer(size2);
                    // Sizes come first-list then second-list, e.g. 12 categories and 3 preferences
                    // give (12, 3).
                    return new kotlin.Pair(firstSize, secondSize);
                }
        }
    }
}
