package app.recording.settings;

import java.util.List;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlinx.coroutines.flow.FlowCollector;
import kotlinx.coroutines.flow.MutableStateFlow;

/**
 * Copies each emitted list into the view model's UI state. Kind 0 fills the first property, and
 * any other kind fills the second.
 */
public final class ListStateCollector implements FlowCollector {
    public final int kind;
    public final RecordingViewModel viewModel;
    public ListStateCollector(RecordingViewModel viewModel, int kind) { this.kind = kind; this.viewModel = viewModel; }

    @Override
    public final Object emit(Object value, Continuation continuation) {
        switch (kind) {
            case 0: {
                // A non-List emission fails this cast with ClassCastException.
                List list = (List) value;
                MutableStateFlow mutableStateFlow = this.viewModel.getState();
                Object value2 = mutableStateFlow.getValue();
                RecordingsUiState recordingsUiState = (RecordingsUiState) value2;
                // Mask 4094 clears only bit 0, so list replaces the first property and every other
                // property keeps its current value.
                RecordingsUiState recordingsUiStateCopy$default = recordingsUiState.copy(list, recordingsUiState.getReminders(), recordingsUiState.getDestinations(), recordingsUiState.getChosenDestination(), recordingsUiState.getStartPadMinutes(), recordingsUiState.getEvictOldest(), recordingsUiState.getEndPadMinutes(), recordingsUiState.getHasEnoughSpace(), recordingsUiState.getCanPickFolder(), recordingsUiState.getSmbConfig(), recordingsUiState.getSmbError(), recordingsUiState.getSmbTesting());
                // Retries when another writer got in first, rebuilding the copy from the latest
                // value so that writer's change survives.
                while (!mutableStateFlow.compareAndSet(value2, recordingsUiStateCopy$default)) {
                    value2 = mutableStateFlow.getValue();
                    recordingsUiState = (RecordingsUiState) value2;
                    recordingsUiStateCopy$default = recordingsUiState.copy(list, recordingsUiState.getReminders(), recordingsUiState.getDestinations(), recordingsUiState.getChosenDestination(), recordingsUiState.getStartPadMinutes(), recordingsUiState.getEvictOldest(), recordingsUiState.getEndPadMinutes(), recordingsUiState.getHasEnoughSpace(), recordingsUiState.getCanPickFolder(), recordingsUiState.getSmbConfig(), recordingsUiState.getSmbError(), recordingsUiState.getSmbTesting());
                }
                // Never suspends, so Unit is returned directly.
                return Unit.INSTANCE;
            }
            default: {
                List list2 = (List) value;
                MutableStateFlow mutableStateFlow2 = this.viewModel.getState();
                Object value4 = mutableStateFlow2.getValue();
                RecordingsUiState recordingsUiState2 = (RecordingsUiState) value4;
                // Mask 4093 clears only bit 1, so list2 replaces the second property alone.
                RecordingsUiState recordingsUiStateCopy$default2 = recordingsUiState2.copy(recordingsUiState2.getRecordings(), list2, recordingsUiState2.getDestinations(), recordingsUiState2.getChosenDestination(), recordingsUiState2.getStartPadMinutes(), recordingsUiState2.getEvictOldest(), recordingsUiState2.getEndPadMinutes(), recordingsUiState2.getHasEnoughSpace(), recordingsUiState2.getCanPickFolder(), recordingsUiState2.getSmbConfig(), recordingsUiState2.getSmbError(), recordingsUiState2.getSmbTesting());
                while (!mutableStateFlow2.compareAndSet(value4, recordingsUiStateCopy$default2)) {
                    value4 = mutableStateFlow2.getValue();
                    recordingsUiState2 = (RecordingsUiState) value4;
                    recordingsUiStateCopy$default2 = recordingsUiState2.copy(recordingsUiState2.getRecordings(), list2, recordingsUiState2.getDestinations(), recordingsUiState2.getChosenDestination(), recordingsUiState2.getStartPadMinutes(), recordingsUiState2.getEvictOldest(), recordingsUiState2.getEndPadMinutes(), recordingsUiState2.getHasEnoughSpace(), recordingsUiState2.getCanPickFolder(), recordingsUiState2.getSmbConfig(), recordingsUiState2.getSmbError(), recordingsUiState2.getSmbTesting());
                }
                return Unit.INSTANCE;
            }
        }
    }
}
