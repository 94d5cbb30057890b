/*
 * Holds a stream's video and audio properties; isDolbyVision and colorTransfer just return
 * dolbyVision and transfer.
 */
package app.player2

data class MpvStreamInfo(
    val width: Int,
    val height: Int,
    val videoCodec: String?,
    val pixelFormat: String?,
    val transfer: String?,
    val dolbyVision: Boolean,
    val audioCodec: String?,
    val audioChannels: Int,
) {
    val isDolbyVision: Boolean get() = dolbyVision
    val colorTransfer: String? get() = transfer
}
