/*
 * Turns the chosen video and audio formats into an ordered list of badges, each pairing a drawable
 * with a text label. Video adds resolution, codec, HDR type and bit depth, in that order, and
 * audio then adds codec and channel layout. A null format, or a value that matches no case, adds
 * nothing.
 */
package app.player2

import androidx.media3.common.C
import androidx.media3.common.Format
import com.brivetor.app.R

fun buildTrackLabels(video: Format?, audio: Format?): List<Badge> {
    return buildList {
        if (video != null) {
            val width = video.width
            val height = video.height

            // Resolution is skipped only when both dimensions are zero or negative, so one
            // positive side is enough to pick a badge.
            if (width > 0 || height > 0) {
                // Width decides the high tiers and height decides the low ones. A 1920x800
                // widescreen file still reads 1080p, and a 720x576 stream falls through the width
                // tiers to 576p.
                val qualityLabel = when {
                    width >= 3200 -> Badge(R.drawable.f4k, "4K")
                    width >= 2300 -> Badge(R.drawable.f1440, "1440p")
                    width >= 1700 -> Badge(R.drawable.f1080, "1080p")
                    width >= 1200 -> Badge(R.drawable.f720, "720p")
                    height >= 560 -> Badge(R.drawable.f576, "576p")
                    height >= 460 -> Badge(R.drawable.f480, "480p")
                    height >= 350 -> Badge(R.drawable.f360, "360p")
                    height >= 230 -> Badge(R.drawable.f240, "240p")
                    else -> Badge(R.drawable.f144, "144p")
                }
                add(qualityLabel)
            }

            // Any MIME type not listed here, such as plain AVC, yields no codec badge.
            val videoCodec = when (video.sampleMimeType) {
                "video/hevc" -> Badge(R.drawable.hevc_logo, "HEVC")
                "video/av01" -> Badge(R.drawable.av1_logo, "AV1")
                "video/divx" -> Badge(R.drawable.divx_logo, "DivX")
                "video/mp4v-es" -> Badge(R.drawable.xvid_logo, "Xvid")
                else -> null
            }
            if (videoCodec != null) {
                add(videoCodec)
            }

            val colorInfo = video.colorInfo
            // Dolby Vision is matched by MIME type before the transfer function is checked, so a
            // Dolby Vision stream with ST2084 transfer shows only the Dolby Vision badge.
            val hdrType = when {
                video.sampleMimeType == "video/dolby-vision" -> Badge(R.drawable.dv_logo, "Dolby Vision")
                colorInfo?.colorTransfer == C.COLOR_TRANSFER_ST2084 -> Badge(R.drawable.hdr10_logo, "HDR10")
                colorInfo?.colorTransfer == C.COLOR_TRANSFER_HLG -> Badge(R.drawable.hlg_logo, "HLG")
                else -> null
            }
            if (hdrType != null) {
                add(hdrType)
            }

            // Bit depth is checked apart from HDR, so a 10-bit SDR stream still gets this badge.
            if (colorInfo != null && colorInfo.lumaBitdepth >= 10) {
                add(Badge(R.drawable.bit10, "10-bit"))
            }
        }

        if (audio != null) {
            val audioCodec = when (audio.sampleMimeType) {
                "audio/mp4a-latm" -> Badge(R.drawable.aac_logo, "AAC")
                "audio/ac3" -> Badge(R.drawable.dd_logo, "Dolby Digital")
                "audio/eac3" -> Badge(R.drawable.dolby_digital_plus_logo, "Dolby Digital Plus")
                "audio/eac3-joc" -> Badge(R.drawable.dolby_atmos, "Dolby Atmos")
                "audio/true-hd" -> Badge(R.drawable.dolby_truehd_logo, "Dolby TrueHD")
                "audio/vnd.dts" -> Badge(R.drawable.dts_logo, "DTS")
                "audio/vnd.dts.hd" -> Badge(R.drawable.dts_hd_logo, "DTS-HD")
                "audio/vnd.dts.uhd;profile=p2" -> Badge(R.drawable.dtsx_logo, "DTS:X")
                "audio/opus" -> Badge(R.drawable.opus_logo, "Opus")
                "audio/flac" -> Badge(R.drawable.flac_logo, "FLAC")
                else -> null
            }
            if (audioCodec != null) {
                add(audioCodec)
            }

            val channelCount = audio.channelCount

            // Only these exact counts map to layouts, so mono, three to five channels and unset
            // negative counts add no badge.
            val channelLabel = when (channelCount) {
                2 -> Badge(R.drawable.stereo, "Stereo")
                6 -> Badge(R.drawable.ch51_logo, "5.1")
                7 -> Badge(R.drawable.ch61_logo, "6.1")
                8 -> Badge(R.drawable.ch71_logo, "7.1")
                else -> null
            }
            if (channelLabel != null) {
                add(channelLabel)
            }
        }
    }
}
