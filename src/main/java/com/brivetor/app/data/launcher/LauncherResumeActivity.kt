/*
 * Handles a resume deep link that carries a 64-character hex id. It passes the id to the resume
 * repository, brings MainActivity to the front and then finishes itself, so it never stays on
 * screen. Any other intent just finishes.
 */
package com.brivetor.app.data.launcher

import android.content.Intent
import android.os.Bundle
import androidx.activity.ComponentActivity
import com.brivetor.app.MainActivity
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import launcher.LauncherDependencies

@AndroidEntryPoint
class LauncherResumeActivity : Hilt_LauncherResumeActivity() {
    @Inject lateinit var launcher: LauncherDependencies

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // matchEntire needs the whole data string to match, so uppercase hex, extra path segments
        // or a query string give a null id.
        val id = intent?.dataString?.let { Regex("m3ufy://resume/([a-f0-9]{64})").matchEntire(it) }?.groupValues?.get(1)
        if (intent?.action == Intent.ACTION_VIEW && id != null) {
            if (Regex("[a-f0-9]{64}").matches(id)) {
                launcher.resumeRepository.update(null, id)
            }
            startActivity(
                Intent(this, MainActivity::class.java)
                    .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_CLEAR_TOP)
            )
        }
        finish()
    }
}
