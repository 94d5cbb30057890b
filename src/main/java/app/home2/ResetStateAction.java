/*
 * Suspend lambda that resets parts of HomeViewModel.uiState: invokeSuspend copies the current
 * HomeUiState with fixed arguments and writes it back through k.
 */
package app.home2;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

public final class ResetStateAction extends SuspendLambda implements Function2 {
   public final HomeViewModel viewModel;

   public ResetStateAction(HomeViewModel viewModel, Continuation completion) {
		super(2, completion);
		this.viewModel = viewModel;
	}

   @Override
   public final Continuation create(Object value, Continuation completion) {
      return new ResetStateAction(this.viewModel, completion);
   }

   @Override
   public final Object invoke(Object value, Object continuation) {
		// The value argument is ignored. invokeSuspend runs at once on a fresh instance from
		// create, and invoke returns Unit whatever invokeSuspend produces.
		ResetStateAction action = (ResetStateAction) this.create(value, (Continuation) continuation);
		Unit unit = Unit.INSTANCE;
		action.invokeSuspend(unit);
		return unit;
	}

   @Override
   public final Object invokeSuspend(Object result) {
      a4.h_2.R(result);
      V4.b0_2 uiState = this.viewModel.uiState;
      // The state is read once and written once, with no retry loop around the write.
      HomeUiState newValue = HomeUiState.copy((HomeUiState) uiState.getValue(), false, false, null, null, false, null, false, false, false, null, null, false, 4094);
      uiState.k(null, newValue);
      return Unit.INSTANCE;
   }
}
