/*
 * Holds one recording's id, channel, output stream or sink, file name, uri and end time, plus
 * mutable byte and closed state.
 */
package app.recording

import app.player2.EngineHolder
import java.io.BufferedOutputStream

class RecordingSession(
    val recordingId: Long, val channelId: String, val output: BufferedOutputStream?,
    val sink: EngineHolder?, val fileName: String?, val uri: String, val endTime: Long,
) {
    var bytesWritten = 0L
    var closed = false
}
