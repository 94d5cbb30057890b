/*
 * Keeps a string and a ConcurrentHashMap for the static CatalogRepository.fillCache while it is
 * suspended.
 */
package app.catalog;

import java.util.concurrent.ConcurrentHashMap;

public final class CacheFillContinuation extends t3.c_2 {
    public String L$0;
    public ConcurrentHashMap L$1;
    public Object result;
    public int label;
    public final CatalogRepository owner;

    public CacheFillContinuation(CatalogRepository catalogRepository, t3.c_2 continuation) {
        super(continuation);
        this.owner = catalogRepository;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // The sign bit of label is set before fillCache is called with the owner, null and this
        // object.
        this.label |= Integer.MIN_VALUE;
        return CatalogRepository.fillCache(this.owner, null, this);
    }
}
