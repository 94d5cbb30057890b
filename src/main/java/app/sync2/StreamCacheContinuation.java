/*
 * Holds a key and a ConcurrentHashMap cache for a suspended SportsMatcher.loadStreamCache call. On
 * resume it records the value in result, sets the sign bit of label and calls loadStreamCache with
 * the owner, null and itself.
 */
package app.sync2;

import java.util.concurrent.ConcurrentHashMap;

public final class StreamCacheContinuation extends u3.c_2 {
    public String key;
    public ConcurrentHashMap cache;
    public Object result;
    public int label;
    public final SportsMatcher owner;

    public StreamCacheContinuation(SportsMatcher sportsMatcher, u3.c_2 cVar) {
        super(cVar);
        this.owner = sportsMatcher;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return SportsMatcher.loadStreamCache(this.owner, null, this);
    }
}
