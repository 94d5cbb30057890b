package app.catalog

/** The outcome of [app.sync2.UpdateManager.fetchLatestUpdate]: this build and the newest verified release. */
data class UpdateInfo(
    val currentVersionCode: Int,
    val currentVersionName: String,
    val latestVersionCode: Int,
    val latestVersionName: String?,
    val releaseNotes: String,
    val downloadUrl: String,
    val apkSizeBytes: Long,
    val isUpdateAvailable: Boolean,
    val isForceUpdate: Boolean,
)
