/*
 * Wraps a supplier so its result is computed once and then cached, using double-checked locking. A
 * volatile read of delegate skips the lock once the sentinel is in place, and the lock lets only
 * one thread call the wrapped supplier. If that call throws, delegate is left as it was and a
 * later get tries again.
 */
package app.text.match;

import androidx.media3.exoplayer.analytics.y_2;

public final class DoubleCheckedSupplier implements ValueSupplier {
    // Replaces the delegate once its value has been computed
    public static final y_2 UNINITIALIZED = new y_2(1);
    public final Object lock = new Object();
    public volatile ValueSupplier delegate;
    public Object value;

    public DoubleCheckedSupplier(ValueSupplier valueSupplier) {
        this.delegate = valueSupplier;
    }

    @Override
    public final Object get() {
        if (this.delegate != UNINITIALIZED) {
            Object obj = this.lock;
            synchronized (obj) {
                // Checked again under the lock because another thread may have finished the
                // computation while this one waited.
                if (this.delegate != UNINITIALIZED) {
                    Object obj2 = this.delegate.get();
                    this.value = obj2;
                    // Written after value so that a thread seeing the sentinel through the
                    // volatile read also sees the stored value.
                    this.delegate = UNINITIALIZED;
                    return obj2;
                }
            }
        }
        return this.value;
    }

    public final String toString() {
        StringBuilder sb = new StringBuilder("Suppliers.memoize(");
        Object obj = this.delegate;
        sb.append(obj == UNINITIALIZED ? "<supplier that returned " + this.value + ">" : obj);
        sb.append(")");
        return sb.toString();
    }
}
