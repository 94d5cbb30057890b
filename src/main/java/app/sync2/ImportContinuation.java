/*
 * Resume frame for TraktRepository.fetchUserSettings that, unlike a bare frame, wraps a finished
 * result in kotlin.Result before handing it back.
 */
package app.sync2;

import kotlin.Result;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class ImportContinuation extends ContinuationImpl {
    public int label;
    public final TraktRepository repository;
    public Object result;

    public ImportContinuation(TraktRepository traktRepository, ContinuationImpl continuationImpl) {
        super(continuationImpl);

        this.repository = traktRepository;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;

        Object fetchUserSettings = this.repository.fetchUserSettings(this);

        // The suspension marker goes back unwrapped, so the caller keeps waiting; only a completed
        // value is boxed.
        if (fetchUserSettings == CoroutineSingletons.COROUTINE_SUSPENDED) {
            return fetchUserSettings;
        }

        return boxResult(fetchUserSettings);
    }

    private static Object boxResult(Object value) {
        try {
            // Calls Result's static box-impl through reflection to wrap the value; a failed lookup
            // or call becomes an IllegalStateException.
            return Result.class.getMethod("box-impl", Object.class).invoke(null, value);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
