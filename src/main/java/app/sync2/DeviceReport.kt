package app.sync2

import android.content.Context
import android.os.Build

/** A device snapshot for diagnostics: the device and system lines, then the caller's entries. */
object DeviceReport {
    fun build(context: Context, entries: List<Pair<String, String>>): Map<String, String> = buildMap {
        put("Device", "${Build.MANUFACTURER} ${Build.MODEL}")
        put("Android", "${Build.VERSION.RELEASE} (SDK ${Build.VERSION.SDK_INT})")
        putAll(entries)
    }
}
