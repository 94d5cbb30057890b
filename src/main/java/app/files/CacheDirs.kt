package app.files

import java.io.File

object CacheDirs {
    /** The folder of Coil's disk cache for artwork, inside the app's cache folder. */
    fun imageCache(cacheDir: File): File = File(cacheDir, "image_cache")
}
