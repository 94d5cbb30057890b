package app.network2

import java.io.File
import java.nio.file.Files
import java.util.concurrent.TimeUnit

/**
 * Starts the stand-in of stubs/iptv (its README command, on a free port) over a small catalogue:
 * live News/Channel One, Sports/Arena; movie Drama/Long Night; series Kids/Blue Show with two episodes.
 * [archive] is its live/archive.txt (the channels with catch-up), none when blank.
 */
class IptvStandIn(archive: String = "") : AutoCloseable {
    val media: File = Files.createTempDirectory("iptv-media").toFile()
    private val process: Process
    val baseUrl: String

    init {
        for ((path, body) in listOf(
            "live/News/Channel One.ts" to "one", "live/Sports/Arena.ts" to "arena", "movie/Drama/Long Night.mp4" to "film",
            "series/Kids/Blue Show/1 Pilot.mp4" to "pilot", "series/Kids/Blue Show/2 Second.mp4" to "second",
        )) File(media, path).apply { parentFile.mkdirs() }.writeText(body)
        if (archive.isNotBlank()) File(media, "live/archive.txt").writeText(archive)
        val java = File(System.getProperty("java.home"), "bin/java").path
        process = ProcessBuilder(java, "stubs/iptv/IptvStub.java", "0", media.path).redirectErrorStream(true).start()
        val banner = process.inputStream.bufferedReader().readLine() ?: error("stand-in did not start")
        baseUrl = Regex("http://[0-9.:]+").find(banner)?.value ?: error(banner)
    }

    override fun close() {
        process.destroy()
        process.waitFor(5, TimeUnit.SECONDS)
        media.deleteRecursively()
    }
}
