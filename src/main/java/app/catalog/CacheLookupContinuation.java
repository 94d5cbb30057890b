/*
 * Keeps the ContentType, a string and a long for the static CategoryCache.lookup while it is
 * suspended.
 */
package app.catalog;

public final class CacheLookupContinuation extends t3.c_2 {
    public CategoryCache L$0;
    public model.ContentType L$1;
    public String L$2;
    public long J$0;
    public Object result;
    public int label;
    public final CategoryCache owner;

    public CacheLookupContinuation(CategoryCache categoryCache, t3.c_2 continuation) {
        super(continuation);
        this.owner = categoryCache;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // The sign bit of label is set, then lookup is called with the owner, zero, two nulls and
        // this object.
        this.label |= Integer.MIN_VALUE;
        return CategoryCache.lookup(this.owner, 0L, null, null, this);
    }
}
