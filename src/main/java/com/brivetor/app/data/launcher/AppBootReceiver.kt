/*
 * Starts the main activity after the device boots. It does so only when the app's opt-in flag is
 * set, the device is a leanback TV device and, on Android 10 or later, the app may draw overlays.
 * It saves the boot count in the same preferences, so the launch is tried at most once for each
 * boot. A blocked start is only logged.
 */
package com.brivetor.app.data.launcher

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.provider.Settings
import android.util.Log
import com.brivetor.app.MainActivity

class AppBootReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        if (intent.action != Intent.ACTION_BOOT_COMPLETED) return
        if (!context.getSharedPreferences("boot_startup", Context.MODE_PRIVATE).getBoolean("enabled", false)) return
        if (!context.packageManager.hasSystemFeature(PackageManager.FEATURE_LEANBACK)) return
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && !Settings.canDrawOverlays(context)) return

        // Only one launch attempt per boot, when the boot count is known
        val bootCount = Settings.Global.getInt(context.contentResolver, Settings.Global.BOOT_COUNT, -1)
        val attemptedPrefs = context.getSharedPreferences("boot_startup", Context.MODE_PRIVATE)
        // The default of -2 never equals a known count, so a first boot is never skipped. An
        // unknown count (-1) skips this check, so each broadcast tries again.
        if (bootCount >= 0 && attemptedPrefs.getInt("attempted_boot", -2) == bootCount) return
        if (bootCount >= 0) {
            // The count is saved before startActivity, so a start that throws still uses up this
            // boot's attempt.
            attemptedPrefs.edit().putInt("attempted_boot", bootCount).apply()
        }

        try {
            val launchIntent = Intent(context, MainActivity::class.java).apply {
                action = Intent.ACTION_MAIN
                addCategory(Intent.CATEGORY_LAUNCHER)
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_CLEAR_TOP)
            }
            context.startActivity(launchIntent)
            Log.i("BootStartup", "Startup requested after system boot")
        } catch (e: Exception) {
            Log.w("BootStartup", "Device blocked startup: ${e.javaClass.simpleName}")
        }
    }
}
