/*
 * Frame passed to HomeViewModel.loadCatalog, with two object slots, a model and an int state. On
 * resume it saves the result, sets the sign bit of `label` and re-enters loadCatalog with two
 * nulls and itself.
 */
package app.home2;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class ModelContinuationJ extends ContinuationImpl {
   public Object result;
   public int label;
   public Object first;
   public Object second;
   public HomeViewModel model;
   public int state;
   public final HomeViewModel owner;

   public ModelContinuationJ(HomeViewModel owner, ContinuationImpl completion) {
      super(completion);
      this.owner = owner;
   }

   @Override
   public final Object invokeSuspend(Object result) {
      this.result = result;
      this.label |= Integer.MIN_VALUE;
      return this.owner.loadCatalog(null, null, this);
   }
}
