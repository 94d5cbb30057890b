/*
 * FlowCollector that writes into HomeViewModel.uiState. Kind 0 ignores the emitted value, writes
 * one adjusted copy of the state, clears filterKey and calls refreshHome. Any other kind copies
 * the emitted Set into the state.
 */
package app.home2;

import java.util.Set;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlinx.coroutines.flow.FlowCollector;

public final class PlayerStateUpdater implements FlowCollector {
	public final int kind;
	public final HomeViewModel viewModel;

	public PlayerStateUpdater(HomeViewModel viewModel, int kind) {
		this.kind = kind;
		this.viewModel = viewModel;
	}

	@Override
	public final Object emit(Object value, Continuation continuation) {
		switch (this.kind) {
			case 0: {
				HomeViewModel viewModel = this.viewModel;
				V4.b0_2 uiState = viewModel.uiState;
				uiState.k(null, HomeUiState.copy((HomeUiState) uiState.getValue(), false, false, null, null, false, null, false, true, false, p3.u_2.g, null, false, 3455));
				viewModel.filterKey = null;
				viewModel.refreshHome();
				return Unit.INSTANCE;
			}
			default: {
				Set set = (Set) value;
				V4.b0_2 uiState = this.viewModel.uiState;
				Object current;
				HomeUiState state;
				// The loop re-reads and re-copies until i accepts the value just read together
				// with its copy, so the Set is applied on top of the state that i compared
				// against.
				do {
					current = uiState.getValue();
					state = (HomeUiState) current;
				} while (!uiState.i(current, HomeUiState.copy(state, false, false, null, null, false, set, false, false, false, null, null, false, 4063)));
				return Unit.INSTANCE;
			}
		}
	}
}
