/*
 * Acts as a media3 audio stage: onConfigure decides whether it runs at all, and queueInput
 * rewrites each input buffer as interleaved stereo in the same encoding. Input channels are read
 * in the order left, right, centre, LFE, left surround, right surround, then any extras. 16-bit
 * samples are summed in Q12 fixed point and saturated to short range, while float input goes
 * through downmixFloats with the same channel order.
 */
package app.player2

import android.util.Log
import androidx.media3.common.C
import androidx.media3.common.audio.AudioProcessor
import androidx.media3.common.audio.AudioProcessor.AudioFormat
import androidx.media3.common.audio.BaseAudioProcessor
import java.nio.ByteBuffer

// Folds multichannel PCM (16-bit or float) down to stereo: centre, surrounds and
// extra channels are mixed in at 0.7071, LFE is dropped.
class StereoDownmixProcessor : BaseAudioProcessor() {

    /**
     * Throwing UnhandledAudioFormatException reports that this stage cannot take the format.
     * Returning NOT_SET leaves the processor inactive, so mono and stereo pass through untouched.
     */
    override fun onConfigure(inputAudioFormat: AudioFormat): AudioFormat {
        val format = inputAudioFormat
        Log.i("PlayerEngine", "downmix asked about ${format.channelCount} channels, encoding ${format.encoding} at ${format.sampleRate}")
        when (format.encoding) {
            C.ENCODING_PCM_16BIT, C.ENCODING_PCM_FLOAT -> Unit
            else -> {
                Log.w("PlayerEngine", "downmix cannot take encoding ${format.encoding}; standing aside")
                throw AudioProcessor.UnhandledAudioFormatException(format)
            }
        }
        if (format.channelCount <= 2) {
            Log.i("PlayerEngine", "downmix not needed: already two channels")
            return AudioFormat.NOT_SET
        }
        Log.i("PlayerEngine", "downmix active: folding to two channels")
        return AudioFormat(format.sampleRate, 2, format.encoding)
    }

    override fun queueInput(inputBuffer: ByteBuffer) {
        val format = inputAudioFormat
        if (format.encoding == C.ENCODING_PCM_FLOAT) {
            downmixFloats(inputBuffer, format)
            return
        }
        val channels = format.channelCount
        // There are two bytes per sample, so 1200 bytes of 6-channel input give 100 frames and 400
        // bytes of output. A trailing partial frame is not read.
        val frames = inputBuffer.remaining() / (2 * channels)
        val out = replaceOutputBuffer(frames * 4)

        for (frame in 0 until frames) {
            val left = inputBuffer.short.toInt()
            val right = if (channels > 1) inputBuffer.short.toInt() else left
            // Work in Q12 fixed-point: factor 0.7071 ≈ 2896/4096.
            var sumL = left shl 12
            var sumR = right shl 12
            var channel = 2
            if (channels >= 3) {
                val centre = inputBuffer.short * 2896
                sumL += centre
                sumR += centre
                channel++
            }
            if (channels >= 4) {
                inputBuffer.short
                channel++
            } // LFE: dropped
            if (channels >= 5) {
                sumL += inputBuffer.short * 2896
                channel++
            } // surround
            if (channels >= 6) {
                sumR += inputBuffer.short * 2896
                channel++
            }
            // Remaining channels alternate between left (even) and right (odd).
            while (channel < channels) {
                val sample = inputBuffer.short * 2896
                // With 8 channels, channel 6 goes to the left and channel 7 goes to the right.
                if (channel % 2 == 0) sumL += sample else sumR += sample
                channel++
            }
            // The sum is shifted back to a sample, then clamped. For example, left 30000 plus the
            // 7070 from the centre gives 37070, which is stored as 32767.
            out.putShort(((sumL shr 12).coerceIn(-32768, 32767)).toShort())
            out.putShort(((sumR shr 12).coerceIn(-32768, 32767)).toShort())
        }
        // This marks the whole input as consumed, including any partial-frame remainder.
        inputBuffer.position(inputBuffer.limit())
        // Flipping makes the written output readable from position zero.
        out.flip()
    }

    // Float PCM: same folding, clamped to the normalised range instead of
    // short saturation.
    private fun downmixFloats(inputBuffer: ByteBuffer, format: AudioFormat) {
        val channels = format.channelCount
        val frames = inputBuffer.remaining() / (4 * channels)
        // Output needs eight bytes per frame, two floats of four bytes each.
        val out = replaceOutputBuffer(frames * 8) // stereo float out
        for (frame in 0 until frames) {
            val left = inputBuffer.float
            val right = if (channels > 1) inputBuffer.float else left
            var sumL = left
            var sumR = right
            var channel = 2
            if (channels >= 3) {
                val centre = inputBuffer.float * 0.7071f
                sumL += centre; sumR += centre; channel++
            }
            if (channels >= 4) { inputBuffer.float; channel++ } // LFE: dropped
            if (channels >= 5) { sumL += inputBuffer.float * 0.7071f; channel++ }
            if (channels >= 6) { sumR += inputBuffer.float * 0.7071f; channel++ }
            while (channel < channels) {
                val sample = inputBuffer.float * 0.7071f
                if (channel % 2 == 0) sumL += sample else sumR += sample
                channel++
            }
            // For example, left 0.8 plus a centre of 0.5 gives 1.154, which is stored as 1.0.
            out.putFloat(sumL.coerceIn(-1f, 1f))
            out.putFloat(sumR.coerceIn(-1f, 1f))
        }
        inputBuffer.position(inputBuffer.limit())
        out.flip()
    }
}
