/*
 * Frame for HomeViewModel.applyTitle with a slot for a ContinueWatchingItem. Resuming saves the
 * result, sets the sign bit of `label` and calls applyTitle again with null and this frame.
 */
package app.home2;

import app.sync2.ContinueWatchingItem;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class ModelContinuationN extends ContinuationImpl {
   public Object result;
   public int label;
   public ContinueWatchingItem session;
   public final HomeViewModel owner;

   public ModelContinuationN(HomeViewModel owner, ContinuationImpl completion) {
      super(completion);
      this.owner = owner;
   }

   @Override
   public final Object invokeSuspend(Object result) {
      this.result = result;
      this.label |= Integer.MIN_VALUE;
      return this.owner.applyTitle(null, this);
   }
}
