/*
 * Frame for the static HomeViewModel.resolveStream, with a slot for a TraktCatalogTitle. On resume
 * it stores the result, sets the sign bit of `label` and calls resolveStream with the owner, null
 * and itself.
 */
package app.home2;

import app.sync2.TraktCatalogTitle;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class SettingsContinuation extends ContinuationImpl {
   public Object result;
   public int label;
   public TraktCatalogTitle item;
   public final HomeViewModel owner;

   public SettingsContinuation(HomeViewModel owner, ContinuationImpl completion) {
      super(completion);
      this.owner = owner;
   }

   @Override
   public final Object invokeSuspend(Object result) {
      this.result = result;
      this.label |= Integer.MIN_VALUE;
      return HomeViewModel.resolveStream(this.owner, null, this);
   }
}
