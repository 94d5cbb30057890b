package app.recording

import com.brivetor.app.data.recording.RecordingAlarmReceiver

/** Entry point of the recording alarm receiver on the singleton component. */
interface RecordingEntryPoint {
    fun injectRecordingAlarmReceiver(receiver: RecordingAlarmReceiver)
}
