package app.core

import android.content.Context
import android.content.pm.ApplicationInfo
import android.os.Build
import android.os.Debug
import java.io.File

/** Everything it can cheaply observe about where it is running, one compact line.  */
class EnvironmentReport(private val appContext: Context) {

  /**
   * One compact summary of the environment signals it can cheaply observe:
   * debuggable build, root, emulator, attached debugger and installer.
   */
  fun summarize(): String = buildString {
    // debuggable build
    append("dbg=").append(if (appContext.applicationInfo.flags and
        ApplicationInfo.FLAG_DEBUGGABLE != 0
    ) 1 else 0)
    // signs of a rooted / "test-keys" build
    val rooted =
      runCatching {
        // Each probe runs inside runCatching, so an error counts as not rooted. Either an existing
        // path or test-keys tags sets the flag.
        arrayOf(
          "/system/bin/su",
          "/system/xbin/su",
          "/sbin/su",
          "/system/app/Superuser.apk",
          "/system/bin/magisk",
          "/data/adb/magisk",
          "/data/local/su",
        ).any { File(it).exists() }
      }
        .getOrDefault(false) ||
        runCatching { Build.TAGS?.contains("test-keys") == true }
          .getOrDefault(false)
    append(",root=").append(if (rooted) 1 else 0)
    // signs of an emulator
    val f = Build.FINGERPRINT.orEmpty().lowercase()
    val m = Build.MODEL.orEmpty().lowercase()
    val p = Build.PRODUCT.orEmpty().lowercase()
    val h = Build.HARDWARE.orEmpty().lowercase()
    val emulator =
      f.startsWith("generic") ||
        f.contains("emulator") ||
        f.contains("vbox") ||
        f.contains("sdk_gphone") ||
        m.contains("emulator") ||
        m.contains("android sdk") ||
        p.contains("sdk") ||
        p.contains("emulator") ||
        p.contains("bluestacks") ||
        h.contains("goldfish") ||
        h.contains("ranchu") ||
        h.contains("vbox") ||
        h.contains("windows")
    append(",emu=").append(if (emulator) 1 else 0)
    // a debugger is attached right now
    val debugger = runCatching { Debug.isDebuggerConnected() }.getOrDefault(false)
    append(",att=").append(if (debugger) 1 else 0)
    // who installed the app: play, amazon, none, or the installer package (truncated)
    val installer =
      runCatching {
        // API 30 and above use getInstallSourceInfo, older releases the deprecated call. An
        // exception leaves null, which is reported as "none".
        if (Build.VERSION.SDK_INT >= 30) {
          appContext.packageManager.getInstallSourceInfo(appContext.packageName).installingPackageName
        } else {
          @Suppress("DEPRECATION") appContext.packageManager.getInstallerPackageName(appContext.packageName)
        }
      }
        .getOrNull()
    // A typical line reads "dbg=0,root=0,emu=0,att=0,inst=play". Other installers are cut to 24
    // characters.
    append(",inst=")
    append(
      when (installer) {
        null, "" -> "none"
        "com.android.vending" -> "play"
        "com.amazon.venezia" -> "amazon"
        else -> installer.take(24)
      },
    )
  }
}
