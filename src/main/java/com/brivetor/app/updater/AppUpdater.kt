package com.brivetor.app.updater

import android.app.DownloadManager
import android.content.Context
import android.net.Uri
import android.os.Environment
import com.brivetor.app.BuildConfig
import com.google.gson.Gson
import java.net.HttpURLConnection
import java.net.URL
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** The update offered by the update server: its build number and where its APK is. */
data class UpdaterModel(val versionCode: Int, val versionName: String?, val apkUrl: String)

/**
 * Checks the update server for a newer build than this one (182, the code AboutActivity compares with) and
 * downloads an APK through the system DownloadManager.
 */
class AppUpdater(private val context: Context) {

    /** The newer update, or null when there is none or the server cannot be read. */
    suspend fun checkForUpdate(): UpdaterModel? = withContext(Dispatchers.IO) {
        runCatching {
            val connection = URL(UPDATE_URL).openConnection() as HttpURLConnection
            connection.connectTimeout = 5_000
            connection.readTimeout = 5_000
            val body = connection.inputStream.use { it.readBytes().toString(Charsets.UTF_8) }
            Gson().fromJson(body, UpdaterModel::class.java)
        }.getOrNull()?.takeIf { it.versionCode > CURRENT_VERSION_CODE }
    }

    fun startDownload(apkUrl: String) {
        val request = DownloadManager.Request(Uri.parse(apkUrl))
            .setMimeType("application/vnd.android.package-archive")
            .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
            .setDestinationInExternalFilesDir(context, Environment.DIRECTORY_DOWNLOADS, "update.apk")
        (context.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager).enqueue(request)
    }

    companion object {
        const val UPDATE_URL = "https://app-site.example/update.json"
        const val CURRENT_VERSION_CODE = BuildConfig.VERSION_CODE
    }
}
