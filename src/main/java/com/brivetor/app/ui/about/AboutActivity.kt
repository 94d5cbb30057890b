/*
 * Shows the about screen with a fixed version label and buttons that open the privacy and website
 * pages through a VIEW intent. A back button closes the activity. An install-update button appears
 * only when stored update data has a version code above AppUpdater.CURRENT_VERSION_CODE. Tapping
 * that button passes the stored APK URL to a new AppUpdater.
 */
package com.brivetor.app.ui.about

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.brivetor.app.R
import com.brivetor.app.updater.AppUpdater
import com.brivetor.app.utils.Prefs

class AboutActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_about)
        
        // Display app version
        val versionText = findViewById<TextView>(R.id.aboutVersion)
        versionText.text = "Version 1.49"
        
        // Privacy Policy button
        findViewById<Button>(R.id.btnPrivacyPolicy).setOnClickListener {
            val url = "https://app-site.example/privacy.php"
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
            startActivity(intent)
        }

        // Website button
        findViewById<Button>(R.id.btnWebsite).setOnClickListener {
            val url = "https://app-site.example/"
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
            startActivity(intent)
        }
        
        // Back button
        findViewById<Button>(R.id.btnBack).setOnClickListener {
            finish()
        }
        
        // Offer a stored update if it is newer than this build
        val updateData = Prefs.loadUpdateData(this)
        val btnUpdate = findViewById<Button>(R.id.btnInstallUpdate)
        // An update stored earlier whose code equals this build's code hides the button; a code
        // one higher than the build shows it. Missing update data also hides it.
        if (updateData != null && updateData.versionCode > AppUpdater.CURRENT_VERSION_CODE) {
            btnUpdate.visibility = View.VISIBLE
            btnUpdate.setOnClickListener {
                // A new updater is created on each tap, with this activity as its context.
                val updater = AppUpdater(this)
                updater.startDownload(updateData.apkUrl)
            }
        } else {
            // GONE rather than INVISIBLE, so the hidden button takes no layout space.
            btnUpdate.visibility = View.GONE
        }
    }
}
