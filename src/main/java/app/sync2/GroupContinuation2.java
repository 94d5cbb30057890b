/*
 * Holds the state of a suspended CollectorStage.emit call, including a map, its iterator and
 * current entry, a list and the downstream FlowCollector, so its loop can resume at the saved
 * entry.
 */
package app.sync2;

import app.bridge.CollectorStage;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlinx.coroutines.flow.FlowCollector;

public final class GroupContinuation2 extends ContinuationImpl {
    public CollectorStage source;
    public FlowCollector sink;
    public Iterator iterator;
    public Map.Entry entry;
    public Map map;
    public List list;
    public Object result;
    public int label;
    public final CollectorStage owner;

    public GroupContinuation2(CollectorStage owner, Continuation continuation) {
        super(continuation);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // Setting the top bit of label tells emit it is being resumed.
        this.label |= Integer.MIN_VALUE;
        return owner.emit(null, this);
    }
}
