/*
 * Holds the suspended state of a FlowMapper.emit call. When resumed, it keeps the result, sets the
 * sign bit of `label` and calls emit again with a null value and itself.
 */
package app.home2;

import app.player2.FlowMapper;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class FlowCollectContinuation extends ContinuationImpl {
   public Object result;
   public int label;
   public final FlowMapper flow;

   public FlowCollectContinuation(FlowMapper flow, Continuation completion) {
      super(completion);
      this.flow = flow;
   }

   @Override
   public final Object invokeSuspend(Object result) {
      this.result = result;
      this.label |= Integer.MIN_VALUE;
      return this.flow.emit(null, this);
   }
}
