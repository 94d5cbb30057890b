/*
 * Frame for HomeViewModel.fetchRecord that carries only `result` and `label`. On resume it stores
 * the result, sets the sign bit of `label` and re-enters fetchRecord with null and itself.
 */
package app.home2;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class ModelContinuationL extends ContinuationImpl {
   public Object result;
   public int label;
   public final HomeViewModel owner;

   public ModelContinuationL(HomeViewModel owner, Continuation completion) {
      super(completion);
      this.owner = owner;
   }

   @Override
   public final Object invokeSuspend(Object result) {
      this.result = result;
      this.label |= Integer.MIN_VALUE;
      return this.owner.fetchRecord(null, this);
   }
}
