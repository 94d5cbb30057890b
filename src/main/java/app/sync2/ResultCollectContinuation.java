/*
 * Keeps a pending value, the matches list and the collected results for a suspended
 * SportsMatcher.collectResults call. On resume it stores the value, sets the sign bit of label and
 * calls collectResults with the owner, null, 0L and itself.
 */
package app.sync2;

import java.util.ArrayList;
import java.util.List;

public final class ResultCollectContinuation extends u3.c_2 {
    public Object pending;
    public List matches;
    public ArrayList collected;
    public Object result;
    public int label;
    public final SportsMatcher owner;

    public ResultCollectContinuation(SportsMatcher sportsMatcher, u3.c_2 cVar) {
        super(cVar);
        this.owner = sportsMatcher;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return SportsMatcher.collectResults(this.owner, null, 0L, this);
    }
}
