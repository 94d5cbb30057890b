/*
 * Produces one configuration value on each call, chosen by the integer kind fixed at construction.
 * The values are date-format patterns, fixed booleans or Unit, new Compose state holders, HTTP
 * clients, a parsed base URL, an XML pull parser, or objects from NetworkModule. Two branches
 * probe the device at call time: one counts hardware video decoders to bound the multiview screen
 * count, and one checks the FFmpeg library. Both catch failures, fall back to defaults and log
 * what they found. Nothing is cached, so every invoke builds its value again.
 */
package app.ui

import android.media.MediaCodecList
import android.os.Build
import android.util.Log
import android.util.Xml

import app.collect.ComposeUtils
import app.collect.EmptyMarker
import app.di.NetworkModule
import app.http.HttpClient
import app.http.HttpClientBuilder
import app.http.UrlBuilder
import app.multiview.VideoCodecs
import network.HeadersInterceptor
import app.timing.Durations

import io.github.anilbeesetti.nextlib.media3ext.ffdecoder.FfmpegLibrary

import java.util.Calendar
import java.util.concurrent.TimeUnit

class ConfigSupplier(
    val kind: Int,
) : () -> Any? {
    override fun invoke(): Any? {
        // Any kind above 28, or below 0, falls to the else branch and creates the playlist API.
        when (kind) {
            0 -> return "HH:mm"
            1 -> return "EEE, d MMM  HH:mm"
            2 -> return false
            3 -> {
                // Smallest, over all listed types, of the largest instance count a hardware decoder reports.
                val decoderInstances: Int? = runCatching {
                    // Any exception while probing the codecs makes decoderInstances null.
                    val codecList = MediaCodecList(MediaCodecList.REGULAR_CODECS)
                    // A MIME type with no qualifying decoder yields null from maxOrNull, and
                    // mapNotNull drops it so it cannot lower the minimum; if every type is dropped
                    // the result is null.
                    VideoCodecs.mimeTypes.mapNotNull { mimeType ->
                        codecList.codecInfos
                            .filter { info ->
                                !info.isEncoder && info.supportedTypes.any { it.equals(mimeType, true) }
                            }
                            .filter { info ->
                                if (Build.VERSION.SDK_INT >= 29) {
                                    // From API 29 the platform flag decides; on older releases a
                                    // decoder counts as hardware when its name lacks both software
                                    // prefixes.
                                    info.isHardwareAccelerated
                                } else {
                                    !info.name.startsWith("OMX.google.", true) &&
                                        !info.name.startsWith("c2.android.", true)
                                }
                            }
                            .mapNotNull { info ->
                                runCatching { info.getCapabilitiesForType(mimeType).maxSupportedInstances }.getOrNull()
                            }
                            .filter { it > 0 }
                            .maxOrNull()
                    }.minOrNull()
                }.getOrNull()

                // One instance is held back and the result is clamped to 2..6: a minimum of 4
                // gives 3 screens, 32 gives 6, and null gives 2 - 1 = 1, raised to 2.
                val screensAllowed = ((decoderInstances ?: 2) - 1).coerceIn(2, 6)
                Log.i("Multiview", "decoder instances reported: $decoderInstances, screens allowed: $screensAllowed")
                return screensAllowed
            }

            4 -> return Unit
            5 -> return ComposeUtils.mutableStateOf(false, EmptyMarker.structuralPolicy)
            6 -> return Unit
            7 -> {
                // Each library call is wrapped on its own, so a failed version read does not hide
                // availability, and a throwing isAvailable counts as false.
                val ffmpegAvailable = runCatching { FfmpegLibrary.isAvailable() }.getOrDefault(false)
                val version = runCatching { FfmpegLibrary.getVersion() }.getOrNull()

                Log.i("PlayerEngine", "FFmpeg audio decoder available=$ffmpegAvailable version=$version")
                return ffmpegAvailable
            }

            8 -> return HttpClient()
            9 -> return ComposeUtils.mutableStateOf(false, EmptyMarker.structuralPolicy)
            10 -> return ComposeUtils.mutableStateOf(null, EmptyMarker.structuralPolicy)
            11 -> return ComposeUtils.mutableIntStateOf(0)
            12 -> return Unit
            13 -> return ComposeUtils.mutableIntStateOf(0)
            14 -> return ComposeUtils.mutableIntStateOf(0)
            15 -> return null
            16 -> return ComposeUtils.mutableStateOf(false, EmptyMarker.structuralPolicy)
            17 -> return Unit
            18 -> return ComposeUtils.mutableIntStateOf(0)
            19 -> return ComposeUtils.mutableIntStateOf(0)
            20 -> return ComposeUtils.mutableIntStateOf(0)
            21 -> return ComposeUtils.mutableStateOf(null, EmptyMarker.structuralPolicy)
            // The year after the current one, as read from the default Calendar.
            22 -> return Calendar.getInstance().get(Calendar.YEAR) + 1

            23 -> {
                val builder = HttpClientBuilder()
                val unit = TimeUnit.SECONDS
                // The connect timeout is eight seconds and the read timeout ten seconds, and
                // HeadersInterceptor is added before the client is built.
                builder.connectTimeout = Durations.checkedMillis(8L, unit)
                builder.readTimeout(10L, unit)
                builder.interceptors.add(HeadersInterceptor())
                return HttpClient(builder)
            }

            24 -> {
                val baseUrl = NetworkModule.settings.baseUrl()
                val urlBuilder = UrlBuilder()
                // Parses the configured base URL with no base to resolve against.
                urlBuilder.parse(null, baseUrl)
                return urlBuilder.build()
            }

            25 -> return Xml.newPullParser()
            26 -> return NetworkModule.createRetrofit()
            27 -> return NetworkModule.createApi()
            28 -> return NetworkModule.createGuideApi()
            else -> return NetworkModule.createPlaylistApi()
        }
    }
}
