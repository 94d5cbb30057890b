/*
 * A Kotlin suspend lambda that takes two lists and, depending on mode, does one of two things. It
 * either joins categories with their stored group preferences into ManagedGroup values, or returns
 * the two list sizes as a Pair. invoke builds a fresh instance with the same mode, stores both
 * lists in first and second, and runs invokeSuspend on it at once, so each call works on its own
 * instance.
 */
package app.sync2;

import app.catalog.Category;
import app.catalog.ContentType;
import app.catalog.ManagedGroup;
import com.brivetor.app.data.local.entity.CategoryEntity;
import com.brivetor.app.data.local.entity.GroupPrefEntity;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public final class CategoryPrefsMerger extends kotlin.coroutines.jvm.internal.SuspendLambda implements kotlin.jvm.functions.Function3<Object, Object, Object, Object> {
    public List first;
    public List second;
    /**
     * 0 selects the category merge and any other value selects the size pair; invoke copies it
     * into every instance it creates.
     */
    public final int mode;

    /**
     * arity is handed to SuspendLambda; invoke always passes 3, which covers the two lists plus
     * the continuation.
     */
    public CategoryPrefsMerger(int arity, kotlin.coroutines.Continuation completion, int mode) {
        super(arity, completion);
        this.mode = mode;
    }

    @Override
    public final Object invoke(Object first, Object second, Object continuation) {
        List firstList = (List) first;
        List secondList = (List) second;
        kotlin.coroutines.Continuation completion = (kotlin.coroutines.Continuation) continuation;
        switch (this.mode) {
            case 0:
                {
                    CategoryPrefsMerger categoryPrefsMerger = new CategoryPrefsMerger(3, completion, 0);
                    categoryPrefsMerger.first = firstList;
                    categoryPrefsMerger.second = secondList;
                    return categoryPrefsMerger.invokeSuspend(kotlin.Unit.INSTANCE);
                }
            default:
                {
                    CategoryPrefsMerger categoryPrefsMerger = new CategoryPrefsMerger(3, completion, 1);
                    categoryPrefsMerger.first = firstList;
                    categoryPrefsMerger.second = secondList;
                    return categoryPrefsMerger.invokeSuspend(kotlin.Unit.INSTANCE);
                }
        }
    }

    @Override
    public final Object invokeSuspend(Object result) {
        switch (mode) {
            case 0:
                {
                    // Pairs each category with its stored group preference, if any.
                    kotlin.ResultKt.throwOnFailure(result);
                    Iterable categories = this.first;
                    Iterable prefs = this.second;
                    // collectionSizeOrDefault gives the size of prefs, or 10 if prefs is not a
                    // Collection; the next line raises the map's starting capacity to at least 16.
                    int capacity = kotlin.collections.MapsKt.mapCapacity(kotlin.collections.CollectionsKt.collectionSizeOrDefault(prefs, 10));
                    int initialCapacity = capacity < 16 ? 16 : capacity;
                    LinkedHashMap prefsByCategoryId = new LinkedHashMap<>(initialCapacity);
                    for (Object pref : prefs) {
                        // If two prefs share a category id, the later one overwrites the earlier
                        // one in the map.
                        prefsByCategoryId.put(((GroupPrefEntity) pref).getCategoryId(), pref);
                    }
                    ArrayList groups = new ArrayList<>(kotlin.collections.CollectionsKt.collectionSizeOrDefault(categories, 10));
                    for (CategoryEntity entity : (Iterable<CategoryEntity>) categories) {
                        GroupPrefEntity pref = (GroupPrefEntity) prefsByCategoryId.get(entity.getId());
                        // A category with no pref gets hidden false and pinned rank -1, while a
                        // pref with hidden true and rank 2 passes those two values through; the
                        // output keeps the order of the categories.
                        groups.add(new ManagedGroup(new Category(entity.getId(), entity.getPlaylistId(), entity.getName(), ContentType.valueOf(entity.getType())), pref != null ? pref.getHidden() : false, pref != null ? pref.getPinnedRank() : -1));
                    }
                    return groups;
                }
            default:
                {
                    // Reports the sizes of both lists.
                    kotlin.ResultKt.throwOnFailure(result);
                    Integer firstSize = new Integer(this.first.size());
                    Integer secondSize = new Integer(this.second.size());
                    return new kotlin.Pair(firstSize, secondSize);
                }
        }
    }
}
