/*
 * Starts one CategoryLoadJob per category, all running at once. create copies the captured values
 * into a fresh job and stores its first argument in L$0. invoke builds that copy and runs its
 * invokeSuspend with n3.r_2.a, then returns that same value. invokeSuspend reads the scope back
 * from L$0 and launches one job per category. Every job gets the same gate, source, type,
 * repository, shared AtomicInteger and full category list.
 */
package app.catalog;

import com.brivetor.app.data.local.entity.CategoryEntity;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public final class CategorySyncJob extends t3.i_2 implements B3.n_2 {
    public Object L$0;
    public final List<CategoryEntity> $categories;
    public final a5.i_2 arg$1;
    public final model.CatalogSource $addonSource;
    public final model.ContentType $selectedType;
    public final ChannelRepository $progressStore;
    /**
     * This counter is handed unchanged to every launched job. This class never reads or changes
     * it, so any shared counting happens in the jobs.
     */
    public final AtomicInteger $pending;

    public CategorySyncJob(List list, a5.i_2 gate, model.CatalogSource catalogSource, model.ContentType contentType, ChannelRepository channelRepository, AtomicInteger atomicInteger, r3.d_2 continuation) {
        super(2, continuation);
        this.$categories = list;
        this.arg$1 = gate;
        this.$addonSource = catalogSource;
        this.$selectedType = contentType;
        this.$progressStore = channelRepository;
        this.$pending = atomicInteger;
    }

    @Override
    public final r3.d_2 create(Object obj, r3.d_2 continuation) {
        ChannelRepository channelRepository = this.$progressStore;
        AtomicInteger atomicInteger = this.$pending;
        a5.i_2 gate = this.arg$1;
        model.CatalogSource catalogSource = this.$addonSource;
        model.ContentType contentType = this.$selectedType;
        CategorySyncJob categorySyncJob = new CategorySyncJob(this.$categories, gate, catalogSource, contentType, channelRepository, atomicInteger, continuation);
        // This must be set before invokeSuspend runs, because that method casts L$0 to R4.y_2 and
        // uses it as the launch scope.
        categorySyncJob.L$0 = obj;
        return categorySyncJob;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        CategorySyncJob categorySyncJob = (CategorySyncJob) create((R4.y_2) obj, (r3.d_2) obj2);
        n3.r_2 unit = n3.r_2.a;
        categorySyncJob.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        a2.a_2.K(obj);
        R4.y_2 scope = (R4.y_2) this.L$0;
        // Launches one load job per category in the given scope.
        for (CategoryEntity categoryEntity : this.$categories) {
            // An empty $categories launches nothing and returns at once. Each job receives the
            // whole list as well as its own entry.
            R4.A_2.v(scope, null, null, new CategoryLoadJob(this.arg$1, this.$addonSource, this.$selectedType, categoryEntity, this.$progressStore, this.$pending, this.$categories, null), 3);
        }
        return n3.r_2.a;
    }
}
