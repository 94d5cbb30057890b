/*
 * Frame passed to HomeViewModel.loadChapters, with slots for a model and a key. Resuming records
 * the result, sets the sign bit of `label` and calls loadChapters again with a null argument and
 * this frame.
 */
package app.home2;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class ModelContinuationI extends ContinuationImpl {
   public Object result;
   public int label;
   public HomeViewModel model;
   public String key;
   public final HomeViewModel owner;

   public ModelContinuationI(HomeViewModel owner, ContinuationImpl completion) {
      super(completion);
      this.owner = owner;
   }

   @Override
   public final Object invokeSuspend(Object result) {
      this.result = result;
      this.label |= Integer.MIN_VALUE;
      return this.owner.loadChapters(null, this);
   }
}
