/*
 * Saves the key string and Float of PreferenceStore.putFloat, plus the store, while the write is
 * suspended.
 */
package app.catalog;

public final class FloatContinuation extends t3.c_2 {
    public PreferenceStore L$0;
    public String L$1;
    public Float L$2;
    public Object result;
    public int label;
    public final PreferenceStore owner;

    public FloatContinuation(PreferenceStore preferenceStore, t3.c_2 continuation) {
        super(continuation);
        this.owner = preferenceStore;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Sets the sign bit of label and calls putFloat again, passing this object.
        this.label |= Integer.MIN_VALUE;
        return this.owner.putFloat(null, null, this);
    }
}
