/*
 * Coroutine block run once per SessionInfo value. create stores the value on a new instance, and
 * invokeSuspend replaces the view model's uiState with a copy of the current HomeUiState that
 * carries this session.
 */
package app.home;

import base.Unit;
import continuation.Continuation;
import coroutineimpl.SuspendBlock;
import errors.ErrorHandler;
import flow.StateFlowCell;
import functions.BiConsumer;
import session.SessionInfo;

public final class UpdateSessionStateLambda extends SuspendBlock implements BiConsumer {
   /**
    * Not final because create assigns it after construction; each value therefore lives on its own
    * instance rather than on the template instance.
    */
   public Object sessionInfo;
   public final HomeViewModel viewModel;

   public UpdateSessionStateLambda(HomeViewModel viewModel, Continuation completion) {
      super(2, completion);
      this.viewModel = viewModel;
   }

   public final Continuation create(Object sessionInfo, Continuation completion) {
      UpdateSessionStateLambda lambda = new UpdateSessionStateLambda(this.viewModel, completion);
      lambda.sessionInfo = sessionInfo;
      return lambda;
   }

   public Object invoke(Object sessionInfo, Object completion) {
      UpdateSessionStateLambda lambda = (UpdateSessionStateLambda)this.create((SessionInfo)sessionInfo, (Continuation)completion);
      Unit unit = Unit.INSTANCE;
      lambda.invokeSuspend(unit);
      return unit;
   }

   public final Object invokeSuspend(Object data_) {
      ErrorHandler.throwOnFailure(data_);
      SessionInfo session = (SessionInfo)this.sessionInfo;
      StateFlowCell uiState = this.viewModel.uiState;
      // The copy is built from the value read on this line, with the session passed in the third
      // argument position.
      HomeUiState newState = HomeUiState.copyOf((HomeUiState)uiState.getValue(), false, false, session, null, false, null, false, false, false, null, null, false, 4091);
      uiState.getClass();
      uiState.updateState(null, newState);
      return Unit.INSTANCE;
   }
}
