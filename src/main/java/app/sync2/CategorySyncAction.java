/*
 * For each category in the list, hands a CategorySaveJob to S4.A_2.u within the scope this lambda
 * receives. Every job gets the same Mutex, StalkerPlaylist, ContentType, PlaylistSyncManager and
 * AtomicInteger instances, so they all work against one lock and one counter. create builds a copy
 * bound to a new continuation and stores the scope in result; invokeSuspend then reads it back.
 * invoke runs create and invokeSuspend directly and always returns Unit.
 */
package app.sync2;

import app.catalog.ContentType;
import app.catalog.StalkerPlaylist;
import com.brivetor.app.data.local.entity.CategoryEntity;

import java.util.Iterator;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import kotlin.ResultKt;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.sync.Mutex;

public final class CategorySyncAction extends SuspendLambda implements Function2 {
    public final List<CategoryEntity> categories;
    public final Mutex channel;
    public final PlaylistSyncManager store;
    public final AtomicInteger counter;
    public final StalkerPlaylist repository;
    public final ContentType feed;
    public Object result;

    public CategorySyncAction(List list, Mutex ch, StalkerPlaylist repo, ContentType ft, PlaylistSyncManager store, AtomicInteger counter, Continuation continuation) {
        super(2, continuation);
        this.categories = list;
        this.channel = ch;
        this.repository = repo;
        this.feed = ft;
        this.store = store;
        this.counter = counter;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        CategorySyncAction categorySyncAction = new CategorySyncAction(this.categories, channel, repository, feed, store, counter, continuation);
        // invokeSuspend casts result to CoroutineScope, so it must run on an object produced by
        // create.
        categorySyncAction.result = obj;
        return categorySyncAction;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        CategorySyncAction categorySyncAction = (CategorySyncAction) create((CoroutineScope) obj, (Continuation) obj2);
        kotlin.Unit unit = kotlin.Unit.INSTANCE;
        categorySyncAction.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        // A failure result is rethrown here before any job is created.
        ResultKt.throwOnFailure(obj);
        CoroutineScope coroutineScope = (CoroutineScope) this.result;
        // One child job per category, all in the collecting scope.
        Iterator it = this.categories.iterator();
        // With an empty category list nothing is handed out and Unit is returned at once.
        while (it.hasNext()) {
            // Each job also receives the whole categories list, not only its own entry.
            S4.A_2.u(coroutineScope, null, null, new CategorySaveJob(channel, repository, feed, (CategoryEntity) it.next(), store, counter, categories), 3);
        }
        return kotlin.Unit.INSTANCE;
    }
}
