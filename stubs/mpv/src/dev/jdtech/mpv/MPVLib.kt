/*
 * Stand-in for libmpv's JNI binding MPVLib (the real one is a native library that is not served
 * by a package registry). It decodes nothing and draws nothing: it keeps mpv's options and
 * properties, tells the observers about changes of observed properties, and answers the
 * loadfile, stop, seek and quit commands with the events mpv would send, so that the app's mpv
 * engine runs without the native library.
 */
package dev.jdtech.mpv

import android.content.Context
import android.view.Surface
import mpv.MpvObserver
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

object MPVLib {
    /** Receives mpv's log lines. */
    interface LogObserver {
        fun logMessage(prefix: String, level: Int, text: String)
    }

    // mpv_event_id values used by the app.
    private const val EVENT_START_FILE = 6
    private const val EVENT_END_FILE = 7
    private const val EVENT_FILE_LOADED = 8
    private const val EVENT_PLAYBACK_RESTART = 21

    // mpv_format values: 1 = string, 3 = flag, 4 = int64, 5 = double.
    private val observed = ConcurrentHashMap<String, Int>()
    private val values = ConcurrentHashMap<String, String>()
    private val observers = CopyOnWriteArrayList<MpvObserver>()
    private val logObservers = CopyOnWriteArrayList<LogObserver>()
    private var created = false
    private var surface: Surface? = null

    @JvmStatic fun create(context: Context) {
        check(!created) { "mpv is already created" }
        created = true
    }

    @JvmStatic fun init() {
        check(created) { "mpv is not created" }
        log("cplayer", 30, "mpv stand-in initialized")
    }

    @JvmStatic fun destroy() {
        created = false
        surface = null
        observed.clear()
        values.clear()
        observers.clear()
        logObservers.clear()
    }

    @JvmStatic fun attachSurface(surface: Surface) { this.surface = surface }

    @JvmStatic fun detachSurface() { surface = null }

    @JvmStatic fun command(cmd: Array<String>) {
        check(created) { "mpv is not created" }
        when (cmd.firstOrNull()) {
            "loadfile" -> {
                val url = cmd.getOrNull(1) ?: throw IllegalArgumentException("loadfile needs a url")
                set("path", url)
                event(EVENT_START_FILE)
                // Start offset in whole seconds, as given by the "start" option.
                set("time-pos", (values["start"]?.toDoubleOrNull() ?: 0.0).toString())
                event(EVENT_FILE_LOADED)
                set("pause", "no")
                event(EVENT_PLAYBACK_RESTART)
            }
            "seek" -> {
                val target = cmd.getOrNull(1)?.toDoubleOrNull() ?: throw IllegalArgumentException("bad seek")
                val base = if (cmd.getOrNull(2) == "absolute") 0.0 else values["time-pos"]?.toDoubleOrNull() ?: 0.0
                set("time-pos", (base + target).coerceAtLeast(0.0).toString())
                event(EVENT_PLAYBACK_RESTART)
            }
            "stop", "quit" -> if (values.remove("path") != null) event(EVENT_END_FILE)
            else -> log("cplayer", 20, "command ignored by the stand-in: ${cmd.joinToString(" ")}")
        }
    }

    @JvmStatic fun setOptionString(name: String, value: String): Int {
        values[name] = value
        return 0
    }

    @JvmStatic fun getPropertyString(property: String): String? = values[property]

    @JvmStatic fun getPropertyInt(property: String): Int? = values[property]?.toDoubleOrNull()?.toInt()

    @JvmStatic fun getPropertyBoolean(property: String): Boolean? = values[property]?.let { it == "yes" }

    @JvmStatic fun setPropertyString(property: String, value: String) = set(property, value)

    @JvmStatic fun setPropertyInt(property: String, value: Int) = set(property, value.toString())

    @JvmStatic fun setPropertyBoolean(property: String, value: Boolean) = set(property, if (value) "yes" else "no")

    @JvmStatic fun observeProperty(property: String, format: Int) {
        observed[property] = format
    }

    @JvmStatic fun addObserver(observer: MpvObserver) { observers.add(observer) }

    @JvmStatic fun removeObserver(observer: MpvObserver) { observers.remove(observer) }

    @JvmStatic fun addLogObserver(observer: LogObserver) { logObservers.add(observer) }

    @JvmStatic fun removeLogObserver(observer: LogObserver) { logObservers.remove(observer) }

    private fun set(property: String, value: String) {
        values[property] = value
        when (observed[property]) {
            1 -> observers.forEach { it.onStringProperty(property, value) }
            3 -> observers.forEach { it.onFlagProperty(property, value == "yes") }
            4 -> value.toDoubleOrNull()?.let { v -> observers.forEach { it.onLongProperty(property, v.toLong()) } }
            5 -> value.toDoubleOrNull()?.let { v -> observers.forEach { it.onDoubleProperty(property, v) } }
        }
    }

    private fun event(id: Int) = observers.forEach { it.onEvent(id) }

    private fun log(prefix: String, level: Int, text: String) = logObservers.forEach { it.logMessage(prefix, level, text) }
}
