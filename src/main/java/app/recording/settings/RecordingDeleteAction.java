/*
 * Action that acts on a captured recording's id through the view model and then sets a
 * MutableState to null. Kind 0 calls cancelRecording. Kind 1 launches DeleteRecordingCoroutine,
 * and any other kind launches DeleteAllRecordingsCoroutine, both in the view model's scope. The
 * state is cleared last in every kind.
 */
package app.recording.settings;

import androidx.compose.runtime.MutableState;
import androidx.lifecycle.ViewModelKt;
import com.brivetor.app.data.local.entity.RecordingEntity;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

public final class RecordingDeleteAction implements Function0 {
    public final int kind;
    public final RecordingViewModel viewModel;
    public final RecordingEntity recording;
    public final MutableState state;
    public RecordingDeleteAction(RecordingViewModel viewModel, RecordingEntity recording, MutableState state, int kind) { this.kind = kind; this.viewModel = viewModel; this.recording = recording; this.state = state; }

    @Override
    public final Object invoke() {
        switch (kind) {
            // Kind 0 hands the id to cancelRecording directly, with no coroutine.
            case 0: { this.viewModel.cancelRecording(this.recording.getId()); this.state.setValue(null); return Unit.INSTANCE; }
            // Kinds 1 and 2 start the work through launch. state is cleared as soon as that call
            // returns.
            case 1: { long recordingId = this.recording.getId(); final RecordingViewModel vm = this.viewModel; BuildersKt.launch(ViewModelKt.getViewModelScope(vm), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (scope, cont) -> new DeleteRecordingCoroutine(vm, recordingId).run(cont)); this.state.setValue(null); return Unit.INSTANCE; }
            // Only the single captured id is handed to DeleteAllRecordingsCoroutine.
            default: { long recordingId = this.recording.getId(); final RecordingViewModel vm = this.viewModel; BuildersKt.launch(ViewModelKt.getViewModelScope(vm), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (scope, cont) -> new DeleteAllRecordingsCoroutine(vm, recordingId).run(cont)); this.state.setValue(null); return Unit.INSTANCE; }
        }
    }
}
