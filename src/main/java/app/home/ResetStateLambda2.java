/*
 * Coroutine block that, the first time any instance runs, sets the static RegexUtils.initialized
 * flag and clears the captured state to null. Once the flag is set, every later run returns Unit
 * without touching the state.
 */
package app.home;

import base.Unit;
import continuation.Continuation;
import coroutine.AppCoroutineScope;
import coroutineimpl.SuspendBlock;
import errors.ErrorHandler;
import functions.BiConsumer;
import runtime.BooleanState;
import util.RegexUtils;

public final class ResetStateLambda2 extends SuspendBlock implements BiConsumer {
   public final BooleanState state;

   public ResetStateLambda2(BooleanState state, Continuation completion) {
      super(2, completion);
      this.state = state;
   }

   public final Continuation create(Object value, Continuation completion) {
      return new ResetStateLambda2(this.state, completion);
   }

   /**
    * Builds a fresh instance through create and runs its body right away with Unit, returning Unit
    * whatever the body returned.
    */
   public Object invoke(Object scope, Object completion) {
      ResetStateLambda2 lambda = (ResetStateLambda2)this.create((AppCoroutineScope)scope, (Continuation)completion);
      Unit unit = Unit.INSTANCE;
      lambda.invokeSuspend(unit);
      return unit;
   }

   @Override
   public final Object invokeSuspend(Object data_) {
      ErrorHandler.throwOnFailure(data_);
      if (RegexUtils.initialized) {
         return Unit.INSTANCE;
      } else {
         RegexUtils.initialized = true;
         // forces HomeScreenKt class initialization
         float spacing = HomeScreenKt.spacingDp;
         // Reached only on the run that flipped the flag.
         this.state.setValue(null);
         return Unit.INSTANCE;
      }
   }
}
