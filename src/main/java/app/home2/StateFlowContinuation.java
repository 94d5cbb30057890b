/*
 * Frame for CollectorStage.emit with a slot for a FlowCollector. Resuming keeps the result, sets
 * the sign bit of `label` and calls the holder's emit with a null value and this frame.
 */
package app.home2;

import app.bridge.CollectorStage;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlinx.coroutines.flow.FlowCollector;

public final class StateFlowContinuation extends ContinuationImpl {
   public Object result;
   public int label;
   public FlowCollector stream;
   public final CollectorStage holder;

   public StateFlowContinuation(CollectorStage holder, Continuation completion) {
      super(completion);
      this.holder = holder;
   }

   @Override
   public final Object invokeSuspend(Object result) {
      this.result = result;
      this.label |= Integer.MIN_VALUE;
      return this.holder.emit(null, this);
   }
}
