package app.recording

import com.brivetor.app.data.recording.RecordingBootReceiver

/** Entry point of the recording boot receiver on the singleton component. */
interface RecordingComponentBuilder {
    fun injectRecordingBootReceiver(receiver: RecordingBootReceiver)
}
