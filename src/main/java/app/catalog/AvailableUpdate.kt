/*
 * Holds one offered build, with its version details, APK location and optional notes, as an
 * UpdateResult.
 */
package app.catalog

data class AvailableUpdate(
    val versionCode: Int,
    val versionName: String,
    val apkUrl: String,
    val notes: String?,
) : UpdateResult {
    /**
     * Prints with an Available prefix instead of the class name.
     */
    override fun toString(): String =
        "Available(versionCode=$versionCode, versionName=$versionName, apkUrl=$apkUrl, notes=$notes)"
}
