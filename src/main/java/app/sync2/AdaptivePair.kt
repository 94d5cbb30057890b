/*
 * Describes one video stream paired with one audio stream.
 */
package app.sync2

data class AdaptivePair(
    val video: String,
    val audio: String,
    val height: Int,
    val rationed: Boolean,
    val audioItag: Int,
    val audioBitrate: Int,
) {
    /**
     * False when the audio itag is 139 or the bitrate is below 64000.
     */
    val isHighQuality: Boolean
        get() = audioItag != 139 && audioBitrate >= 64000
}
