/*
 * Keeps an untyped value, a list and an ArrayList under construction for the static
 * CatalogRepository.scanCatalog between suspensions.
 */
package app.catalog;

import java.util.ArrayList;
import java.util.List;

public final class CatalogScanContinuation extends t3.c_2 {
    public Object L$0;
    public List L$1;
    public ArrayList L$2;
    public Object result;
    public int label;
    public final CatalogRepository owner;

    public CatalogScanContinuation(CatalogRepository catalogRepository, t3.c_2 continuation) {
        super(continuation);
        this.owner = catalogRepository;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // After recording the resumed value and setting label's sign bit, this calls scanCatalog
        // with the owner, null, zero and this object.
        this.label |= Integer.MIN_VALUE;
        return CatalogRepository.scanCatalog(this.owner, null, 0L, this);
    }
}
