package playback

import androidx.media3.common.PlaybackException

/** Tells a decoder that failed while decoding from the other playback errors. */
object DecoderErrors {
    fun isDecoderError(error: PlaybackException): Boolean = error.errorCode == PlaybackException.ERROR_CODE_DECODING_FAILED
}
