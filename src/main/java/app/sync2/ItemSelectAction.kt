/*
 * Gathers device facts into labelled rows for display, and into lowercase snake_case keys for
 * machine use. buildDeviceInfo runs every probe in a fixed order: build properties, memory,
 * storage, hardware video decoders, surround audio decoders, the bundled FFmpeg decoder, screen
 * and audio output. Each risky probe sits inside runCatching, so one failure yields "?" or an
 * empty list instead of aborting the whole list. Both decoder probes query MediaCodecList against
 * the two codec tables. Caller-supplied extras are appended last.
 */
package app.sync2

import android.app.ActivityManager
import android.content.Context
import android.media.MediaCodecList
import android.os.Build
import android.os.StatFs
import app.player2.AudioOutputDetector
import app.player2.queryDisplayCapabilities
import app.player2.RenderersFactoryProvider
import io.github.anilbeesetti.nextlib.media3ext.ffdecoder.FfmpegLibrary

/** Device properties, as labelled rows and as normalized keys. */
object ItemSelectAction
{
    // Surround audio formats looked up among the device's decoders, with their display names.
    val audioCodecs = listOf(
        "audio/ac3"    to "Dolby Digital",
        "audio/eac3"   to "Dolby Digital Plus",
        "audio/vnd.dts" to "DTS",
        "audio/vnd.dts.hd" to "DTS-HD",
        "audio/true-hd" to "TrueHD",
    )

    // Video formats looked up among the device's hardware decoders, with their display names.
    val videoCodecs = listOf(
        "video/avc" to "H.264",
        "video/hevc" to "HEVC",
        "video/x-vnd.on2.vp9" to "VP9",
        "video/av01" to "AV1",
        "video/mpeg2" to "MPEG-2",
        "video/dolby-vision" to "Dolby Vision",
    )

    // Derives keys from the row labels, e.g. "Memory for the app" becomes "memory_for_the_app" and
    // "App's own decoder" becomes "apps_own_decoder". associate keeps the last value for a
    // repeated key, so an extra whose name normalizes to a built-in key replaces that row's value.
    fun normalizedKeys(context: Context, extra: Map<String, String>): Map<String, String>
        = buildDeviceInfo(context, extra).associate { (name, value) -> name.lowercase().replace(' ', '_').replace("'", "") to value }

    fun buildDeviceInfo(context: Context, extra: Map<String, String>): List<Pair<String, String>> = buildList {
        add("Device" to "${Build.MANUFACTURER} ${Build.MODEL}")
        add("Android" to "${Build.VERSION.RELEASE} (API ${Build.VERSION.SDK_INT})")
        // distinct shows the chip once when HARDWARE and BOARD are equal.
        add("Chip" to arrayOf(Build.HARDWARE, Build.BOARD).filterNotNull().distinct().joinToString(" · "))
        add("Architecture" to Build.SUPPORTED_ABIS.joinToString(", "))
        // On failure the "?" still gets the suffix, giving "? MB".
        add("Memory for the app" to runCatching {
            (context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager).memoryClass.toString()
        }.getOrDefault("?") + " MB")
        // Integer division by 1 MiB rounds free space down to whole megabytes.
        add("Free storage" to runCatching {
            (StatFs(android.os.Environment.getDataDirectory().absolutePath).availableBytes / (1024 * 1024)).toString()
        }.getOrDefault("?") + " MB")
        runCatching { videoDecoders() }.getOrDefault(emptyList()).let { decoders ->
            add("Video decoders" to decoders.joinToString(" · ") { it.first }.ifBlank { "none reported" })
            // The lowest instance count among the listed decoders, minus one, kept within 2..6.
            val simultaneous = decoders.minOfOrNull { it.second } ?: 2
            // For example, decoders reporting 16 and 4 instances give min 4, then 3. With no
            // decoders the fallback 2 gives 1, which is raised to 2.
            add("Screens at once" to (simultaneous - 1).coerceIn(2, 6).toString())
        }
        runCatching { surroundLabels() }.getOrDefault(emptyList()).let { surround ->
            add("Surround sound" to surround.joinToString(" · ").ifBlank { "none — the app decodes it itself" })
        }
        // The version suffix is added only when getVersion succeeds and returns non-null, e.g.
        // "loaded (x)". Otherwise the row is just "loaded".
        add("App's own decoder" to if (!RenderersFactoryProvider.renderersFlag.value) "present but did not load"
            else "loaded" + kotlin.runCatching { FfmpegLibrary.getVersion() }.getOrNull()?.let { " ($it)" }.orEmpty())
        add("Screen" to runCatching { queryDisplayCapabilities(context).toString() }.getOrDefault("?"))
        add("Sound goes to" to runCatching { AudioOutputDetector.currentOutput(context).toString() }.getOrDefault("?"))
        // Extras are not checked against built-in labels, so a name can appear twice in this list.
        extra.forEach { (name, value) -> add(name to value) }
    }

    /** For each listed codec with a hardware decoder, the most streams one of them can run at once. */
    private fun videoDecoders(): List<Pair<String, Int>>
    {
        val codecList = MediaCodecList(MediaCodecList.REGULAR_CODECS)
        // On API 29 and later the platform flag picks hardware decoders. Before that, decoders
        // named with the software prefixes are excluded. Decoders whose capabilities throw or
        // report zero instances are dropped, and a codec left with no decoder produces no entry.
        return videoCodecs.mapNotNull { (mime, label) ->
            codecList.codecInfos.filter { !it.isEncoder && it.supportedTypes.any { type -> type.equals(mime, true) } }
                .filter { if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) it.isHardwareAccelerated
                          else !it.name.startsWith("OMX.google.", true) && !it.name.startsWith("c2.android.", true) }
                .mapNotNull { runCatching { it.getCapabilitiesForType(mime).maxSupportedInstances }.getOrNull() }
                .filter { it > 0 }
                .maxOrNull()?.let { label to it }
        }
    }

    // Unlike the video probe, any decoder counts here, including software ones. Labels keep the
    // order of audioCodecs.
    private fun surroundLabels(): List<String>
    {
        val codecList = MediaCodecList(MediaCodecList.REGULAR_CODECS)
        return audioCodecs.filter { (mime, _) -> codecList.codecInfos.any { !it.isEncoder && it.supportedTypes.any { type -> type.equals(mime, true) } } }
            .map { it.second }
    }
}
