package com.brivetor.app

import android.content.Context
import android.content.Intent
import androidx.test.core.app.ApplicationProvider
import com.brivetor.app.data.LibraryStore
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

/** PlayerActivity plays the extras that the G1 screens send and marks an opened episode as watched. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class PlayerActivityTest {
    private val context = ApplicationProvider.getApplicationContext<Context>()
    private val url = "http://127.0.0.1:9/series/u/p/3.mp4"

    @Test
    fun showsTheTitleOfTheStream() {
        val runner = AppRunner(".PlayerActivity", mapOf("stream_url" to url, "title" to "Casa S01E01"), log = {})
        assertTrue(runner.texts().toString(), "Casa S01E01" in runner.texts())
        assertFalse(LibraryStore.isEpisodeWatched(context, url))
    }

    @Test
    fun anOpenedEpisodeCountsAsWatched() {
        val intent = Intent(context, PlayerActivity::class.java).putExtra("stream_url", url).putExtra("is_episode", true)
        Robolectric.buildActivity(PlayerActivity::class.java, intent).setup()
        assertTrue(LibraryStore.isEpisodeWatched(context, url))
    }
}
