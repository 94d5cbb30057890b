/*
 * Pairs a newly created recording's address and name with its open output stream.
 */
package app.recording

import java.io.OutputStream

class RecordingStream(
    val uri: String,
    val name: String,
    val stream: OutputStream,
)
