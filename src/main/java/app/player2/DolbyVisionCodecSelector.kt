/*
 * Picks decoders for a video type. Any type other than Dolby Vision goes straight to the default
 * selector. Dolby Vision gets its own decoders, unless told to skip them, followed by the HEVC and
 * then the AVC decoders, all with the same secure and tunneling needs.
 */
package app.player2

import androidx.media3.exoplayer.mediacodec.MediaCodecInfo
import androidx.media3.exoplayer.mediacodec.MediaCodecSelector
import androidx.media3.exoplayer.mediacodec.MediaCodecUtil

class DolbyVisionCodecSelector(
    private val skipDolbyVisionDecoders: Boolean
) : MediaCodecSelector {
    @Throws(MediaCodecUtil.DecoderQueryException::class)
    override fun getDecoderInfos(
        mimeType: String,
        requiresSecureDecoder: Boolean,
        requiresTunnelingDecoder: Boolean
    ): List<MediaCodecInfo> {
        val selector = MediaCodecSelector.DEFAULT
        if (mimeType != "video/dolby-vision") {
            return selector.getDecoderInfos(mimeType, requiresSecureDecoder, requiresTunnelingDecoder)
        }
        // Dolby Vision streams also offer the HEVC and AVC decoders as fallback
        val dolbyVision: List<MediaCodecInfo> = if (skipDolbyVisionDecoders) {
            emptyList()
        } else {
            selector.getDecoderInfos(mimeType, requiresSecureDecoder, requiresTunnelingDecoder)
        }
        val hevc = selector.getDecoderInfos("video/hevc", requiresSecureDecoder, requiresTunnelingDecoder)
        val avc = selector.getDecoderInfos("video/avc", requiresSecureDecoder, requiresTunnelingDecoder)
        // The order sets preference: Dolby Vision decoders first, then HEVC, then AVC; with
        // skipping on, the list starts at HEVC.
        return dolbyVision + (hevc + avc)
    }
}
