/*
 * Caches the first successful result of a wrapped supplier, with a volatile initialized flag
 * checked before and again inside a lock so the wrapped get runs once under contention. It keeps
 * the delegate after computing, and only the delegate is part of the serialized form because lock,
 * flag and value are transient.
 */
package app.text.match;

import java.io.Serializable;

public final class MemoizingSupplier implements ValueSupplier, Serializable {
    public final ValueSupplier delegate;
    public final transient Object lock = new Object();
    public transient volatile boolean initialized;
    public transient Object value;

    public MemoizingSupplier(ValueSupplier valueSupplier) {
        this.delegate = valueSupplier;
    }

    @Override
    public final Object get() {
        if (!this.initialized) {
            Object obj = this.lock;
            synchronized (obj) {
                if (!this.initialized) {
                    Object obj2 = this.delegate.get();
                    this.value = obj2;
                    // Set after value is stored, so a reader that sees true through the volatile
                    // read also sees the cached value.
                    this.initialized = true;
                    return obj2;
                }
            }
        }
        return this.value;
    }

    public final String toString() {
        StringBuilder sb = new StringBuilder("Suppliers.memoize(");
        Object obj = this.initialized ? "<supplier that returned " + this.value + ">" : this.delegate;
        sb.append(obj);
        sb.append(")");
        return sb.toString();
    }
}
