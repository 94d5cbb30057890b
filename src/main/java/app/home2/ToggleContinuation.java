/*
 * Frame for RowCollector.loadWithRetry with a slot for a second RowCollector. On resume it saves
 * the result, sets the sign bit of `label` and re-enters loadWithRetry on the owner with false and
 * itself.
 */
package app.home2;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class ToggleContinuation extends ContinuationImpl {
   public Object result;
   public int label;
   public RowCollector manager;
   public final RowCollector owner;

   public ToggleContinuation(RowCollector owner, Continuation completion) {
      super(completion);
      this.owner = owner;
   }

   @Override
   public final Object invokeSuspend(Object result) {
      this.result = result;
      this.label |= Integer.MIN_VALUE;
      return this.owner.loadWithRetry(false, this);
   }
}
