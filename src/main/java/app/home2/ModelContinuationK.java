/*
 * Frame for HomeViewModel.refreshCoverage with no extra slots. Resuming saves the result, sets the
 * sign bit of `label` and calls refreshCoverage with null, false and this frame.
 */
package app.home2;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class ModelContinuationK extends ContinuationImpl {
   public Object result;
   public int label;
   public final HomeViewModel owner;

   public ModelContinuationK(HomeViewModel owner, ContinuationImpl completion) {
      super(completion);
      this.owner = owner;
   }

   @Override
   public final Object invokeSuspend(Object result) {
      this.result = result;
      this.label |= Integer.MIN_VALUE;
      return this.owner.refreshCoverage(null, false, this);
   }
}
