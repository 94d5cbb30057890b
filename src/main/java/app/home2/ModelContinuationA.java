/*
 * Frame passed to KeyedLoader.loadOnce, with slots for an input, value, source and key. On resume
 * it stores the result, sets the sign bit of `label` and re-enters loadOnce with null arguments
 * and itself.
 */
package app.home2;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class ModelContinuationA extends ContinuationImpl {
   public Object result;
   public int label;
   public Object input;
   public Object value;
   public b5.h_2 source;
   public String key;
   public final KeyedLoader owner;

   public ModelContinuationA(KeyedLoader owner, ContinuationImpl completion) {
      super(completion);
      this.owner = owner;
   }

   @Override
   public final Object invokeSuspend(Object result) {
      this.result = result;
      this.label |= Integer.MIN_VALUE;
      return this.owner.loadOnce(null, null, this);
   }
}
