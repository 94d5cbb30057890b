/*
 * Holds the saved state of a suspended SportsMatcher.loadAddonCatalog call; invokeSuspend stores
 * the resumed value and re-enters that method with this object.
 */
package app.sync2;

import java.util.concurrent.ConcurrentHashMap;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class AddonCatalogContinuation extends ContinuationImpl {
    public String addonName;
    public ConcurrentHashMap cache;
    public Object result;
    public int label;
    public final SportsMatcher repository;

    public AddonCatalogContinuation(SportsMatcher repository, ContinuationImpl continuation) {
        super(continuation);
        this.repository = repository;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // Setting the top bit of label marks the call as a resume, so the method can tell it apart
        // from a fresh call.
        this.label |= Integer.MIN_VALUE;
        return repository.loadAddonCatalog(null, this);
    }
}
