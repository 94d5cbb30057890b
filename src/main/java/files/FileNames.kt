package files

/** File names for recordings, safe on every file system the recordings may land on (FAT, SMB, SAF). */
object FileNames {
    private val unsafe = Regex("[\\\\/:*?\"<>|\\p{Cntrl}]")

    /** "News: 20:00" with "ts" gives "News_ 20_00.ts"; a blank base gives "recording.ts". */
    fun build(base: String, extension: String): String {
        val stem = base.replace(unsafe, "_").trim().trimEnd('.').take(120).ifBlank { "recording" }
        return "$stem.$extension"
    }
}
