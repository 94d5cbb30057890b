package app.sync2

import java.io.File
import java.util.concurrent.TimeUnit

/**
 * Runs a stand-in of stubs/ as its README says (`java stubs/<dir>/<File>.java 0 <args>`), reads its URL from
 * the banner and keeps the lines it prints afterwards in [log].
 */
class StandIn(source: String, vararg args: String) : AutoCloseable {
    private val process = ProcessBuilder(File(System.getProperty("java.home"), "bin/java").path, source, "0", *args)
        .redirectErrorStream(true).start()
    private val output = process.inputStream.bufferedReader()
    val url: String = output.readLine().let { banner ->
        Regex("http://[0-9.:]+/").find(banner ?: "")?.value ?: error("stand-in did not start: $banner")
    }
    val log: MutableList<String> = java.util.Collections.synchronizedList(mutableListOf())

    init {
        Thread { output.forEachLine { log += it } }.apply { isDaemon = true }.start()
    }

    override fun close() {
        process.destroy()
        process.waitFor(5, TimeUnit.SECONDS)
    }
}
