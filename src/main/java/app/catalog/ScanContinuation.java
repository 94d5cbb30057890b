/*
 * Keeps a CatalogRepository, a string and a long for CatalogRepository.scan while it is suspended.
 */
package app.catalog;

public final class ScanContinuation extends t3.c_2 {
    public CatalogRepository L$0;
    public String L$1;
    public long J$0;
    public Object result;
    public int label;
    public final CatalogRepository owner;

    public ScanContinuation(CatalogRepository catalogRepository, t3.c_2 continuation) {
        super(continuation);
        this.owner = catalogRepository;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // The sign bit of label is set, then scan is called again with null and this object.
        this.label |= Integer.MIN_VALUE;
        return this.owner.scan(null, this);
    }
}
