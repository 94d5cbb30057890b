package app.sync2

import java.io.File
import java.io.FileFilter

/** Matches temporary guide files (guide-*.tmp). */
class GuideTempFileFilter : FileFilter {
    /**
     * Both checks are case-sensitive, so GUIDE-1.TMP is not matched.
     */
    override fun accept(file: File): Boolean =
        file.name.startsWith("guide-") && file.name.endsWith(".tmp")
}
