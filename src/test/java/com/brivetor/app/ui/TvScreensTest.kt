package com.brivetor.app.ui

import android.view.View
import com.brivetor.app.AppRunner
import com.brivetor.app.R
import com.brivetor.app.updater.UpdaterModel
import com.brivetor.app.utils.Prefs
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class TvScreensTest {
    @Test fun aboutShowsVersionAndOffersOnlyANewerUpdate() {
        val about = AppRunner(".ui.about.AboutActivity") {}
        assertTrue("Version 1.49" in about.texts())
        assertEquals(View.GONE, about.activity.findViewById<View>(R.id.btnInstallUpdate).visibility)

        Prefs.saveUpdateData(ApplicationProvider.getApplicationContext(), UpdaterModel(183, "1.50", "http://127.0.0.1/u.apk"))
        val withUpdate = AppRunner(".ui.about.AboutActivity") {}
        assertEquals(View.VISIBLE, withUpdate.activity.findViewById<View>(R.id.btnInstallUpdate).visibility)
    }
}
