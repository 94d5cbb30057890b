package com.brivetor.app.data.repository

import installer.ApkInstaller

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.pm.PackageInstaller
import android.util.Log

import java.io.File

object ProfiledUpdateInstall {

    /**
     * Receives the result of the profiled in-app install session. When the system asks for user
     * confirmation, its confirmation activity is started; if that cannot be shown, or the install
     * fails, the downloaded APK is offered to the plain installer instead. Success and cancellation
     * return quietly.
     */
    class StatusReceiver : BroadcastReceiver() {

        override fun onReceive(context: Context, intent: Intent) {
            if (intent.action != "com.brivetor.app.UPDATE_INSTALL_STATUS") return
            // A missing status counts as failure and so reaches the plain-installer fallback.
            when (val status = intent.getIntExtra(PackageInstaller.EXTRA_STATUS, PackageInstaller.STATUS_FAILURE)) {
                PackageInstaller.STATUS_PENDING_USER_ACTION -> {
                    // Without a confirmation intent there is nothing to show, and no fallback is
                    // tried.
                    val confirm = intent.getParcelableExtra<Intent>(Intent.EXTRA_INTENT) ?: return
                    // NEW_TASK is required because a receiver's context is not an activity.
                    runCatching { context.startActivity(confirm.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)) }
                        .onFailure {
                            fallbackToPlainInstaller(
                                context, "confirmation could not be shown: $it", intent,
                            )
                        }
                }
                PackageInstaller.STATUS_SUCCESS -> Unit
                // A viewer's cancel is respected; the plain installer is not offered.
                PackageInstaller.STATUS_FAILURE_ABORTED ->
                    Log.i("Update", "update cancelled by the viewer")
                else -> fallbackToPlainInstaller(
                    context, "status $status: ${intent.getStringExtra(PackageInstaller.EXTRA_STATUS_MESSAGE)}", intent,
                )
            }
        }

        private fun fallbackToPlainInstaller(context: Context, reason: String, intent: Intent) {
            Log.w("Update", "profiled install failed ($reason), using the plain installer")
            // The "apk" extra must name an existing file, otherwise the failure is only logged.
            val apk = intent.getStringExtra("apk")?.let(::File)?.takeIf { it.isFile } ?: return
            // A failure here is dropped; nothing further is tried.
            runCatching { context.startActivity(ApkInstaller.installIntent(context, apk)) }
        }
    }
}
