package installer

import android.content.Context
import android.content.Intent
import androidx.core.content.FileProvider
import java.io.File

// Hands a downloaded APK to the system's package installer, as UpdateManager does: a content URI
// from the app's FileProvider, readable by the installer.
object ApkInstaller {
    fun installIntent(context: Context, apk: File): Intent =
        Intent(Intent.ACTION_VIEW)
            .setDataAndType(FileProvider.getUriForFile(context, "${context.packageName}.fileprovider", apk), "application/vnd.android.package-archive")
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_GRANT_READ_URI_PERMISSION)
}
