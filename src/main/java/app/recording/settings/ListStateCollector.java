/*
 * Flow collector that writes each emitted list into the view model's RecordingsUiState flow. Kind
 * 0 stores the list as the recordings, and any other kind stores it as the reminders. Each emit
 * swaps in a copy through a compare-and-set loop, so updates made concurrently to other fields are
 * kept. emit returns Unit without suspending.
 */
package app.recording.settings;

import java.util.List;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlinx.coroutines.flow.FlowCollector;
import kotlinx.coroutines.flow.MutableStateFlow;

public final class ListStateCollector implements FlowCollector {
    public final int kind;
    public final RecordingViewModel viewModel;
    public ListStateCollector(RecordingViewModel viewModel, int kind) { this.kind = kind; this.viewModel = viewModel; }

    @Override
    public final Object emit(Object value, Continuation continuation) {
        switch (kind) {
            case 0: {
                // A value that is not a List fails the cast with ClassCastException before the
                // state is touched.
                List list = (List) value;
                MutableStateFlow mutableStateFlow = this.viewModel.getState();
                Object current = mutableStateFlow.getValue();
                RecordingsUiState uiState = (RecordingsUiState) current;
                // list replaces the first property, and every other property keeps its current
                // value.
                RecordingsUiState updated = uiState.copy(list, uiState.getReminders(), uiState.getDestinations(), uiState.getChosenDestination(), uiState.getStartPadMinutes(), uiState.getEvictOldest(), uiState.getEndPadMinutes(), uiState.getHasEnoughSpace(), uiState.getCanPickFolder(), uiState.getSmbConfig(), uiState.getSmbError(), uiState.getSmbTesting());
                // compareAndSet fails when another writer replaced the state after it was read.
                // The loop then rereads and rebuilds the copy from the fresh value. Example: if a
                // reminders update lands between the read and the set, the retry copies those new
                // reminders alongside this list.
                while (!mutableStateFlow.compareAndSet(current, updated)) {
                    current = mutableStateFlow.getValue();
                    uiState = (RecordingsUiState) current;
                    updated = uiState.copy(list, uiState.getReminders(), uiState.getDestinations(), uiState.getChosenDestination(), uiState.getStartPadMinutes(), uiState.getEvictOldest(), uiState.getEndPadMinutes(), uiState.getHasEnoughSpace(), uiState.getCanPickFolder(), uiState.getSmbConfig(), uiState.getSmbError(), uiState.getSmbTesting());
                }
                return Unit.INSTANCE;
            }
            default: {
                List list = (List) value;
                MutableStateFlow mutableStateFlow = this.viewModel.getState();
                Object current = mutableStateFlow.getValue();
                RecordingsUiState uiState = (RecordingsUiState) current;
                // list replaces the second property alone.
                RecordingsUiState updated = uiState.copy(uiState.getRecordings(), list, uiState.getDestinations(), uiState.getChosenDestination(), uiState.getStartPadMinutes(), uiState.getEvictOldest(), uiState.getEndPadMinutes(), uiState.getHasEnoughSpace(), uiState.getCanPickFolder(), uiState.getSmbConfig(), uiState.getSmbError(), uiState.getSmbTesting());
                // Uses the same retry rule as kind 0, but each attempt copies the latest
                // recordings and puts the emitted list in as the reminders.
                while (!mutableStateFlow.compareAndSet(current, updated)) {
                    current = mutableStateFlow.getValue();
                    uiState = (RecordingsUiState) current;
                    updated = uiState.copy(uiState.getRecordings(), list, uiState.getDestinations(), uiState.getChosenDestination(), uiState.getStartPadMinutes(), uiState.getEvictOldest(), uiState.getEndPadMinutes(), uiState.getHasEnoughSpace(), uiState.getCanPickFolder(), uiState.getSmbConfig(), uiState.getSmbError(), uiState.getSmbTesting());
                }
                return Unit.INSTANCE;
            }
        }
    }
}
