package com.brivetor.app

import android.content.Context
import android.content.Intent
import android.os.Looper
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.brivetor.app.data.PlaylistStore
import com.brivetor.app.model.Channel
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The category browser lists the movies and series of a saved M3U playlist, searches and opens details. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w960dp-h540dp-land")
class CategoryBrowserTest {
    private val context = ApplicationProvider.getApplicationContext<Context>()

    @Before
    fun savePlaylist() {
        val m3u = """
            #EXTM3U
            #EXTINF:-1 group-title="Filmes Ação",Filme Beta (2019)
            http://127.0.0.1/movie/u/p/2.mp4
            #EXTINF:-1 group-title="Filmes Ação",Filme Alfa (2024)
            http://127.0.0.1/movie/u/p/1.mp4
            #EXTINF:-1 group-title="Series Drama",Casa S01E01
            http://127.0.0.1/series/u/p/3.mp4
            #EXTINF:-1 group-title="Series Drama",Casa S01E02
            http://127.0.0.1/series/u/p/4.mp4
        """.trimIndent()
        PlaylistStore.saveRaw(context, m3u.byteInputStream())
    }

    private fun open(category: String): CategoryActivity {
        val intent = Intent(context, CategoryActivity::class.java).putExtra(CategoryActivity.EXTRA_CATEGORY, category)
        val activity = Robolectric.buildActivity(CategoryActivity::class.java, intent).setup().get()
        repeat(100) {
            shadowOf(Looper.getMainLooper()).idle()
            if (!activity.isLoading) return activity
            Thread.sleep(50)
        }
        error("playlist never loaded")
    }

    private fun shown(activity: CategoryActivity): List<TextView> {
        val list = activity.findViewById<RecyclerView>(R.id.recycler_view)
        list.measure(0, 0)
        list.layout(0, 0, 800, 2000)
        return (0 until list.childCount).map { list.getChildAt(it).findViewById(R.id.poster_name) }
    }

    @Test
    fun listsMoviesNewestFirstSearchesAndOpensADetail() {
        val activity = open("movies")
        assertEquals(listOf("Filme Alfa (2024)", "Filme Beta (2019)"), shown(activity).map { it.text.toString() })

        activity.findViewById<EditText>(R.id.search_input).setText("beta")
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))
        val rows = shown(activity)
        assertEquals(listOf("Filme Beta (2019)"), rows.map { it.text.toString() })

        (rows[0].parent as android.view.View).performClick()
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(MovieDetailActivity::class.java.name, started.component?.className)
        assertEquals("http://127.0.0.1/movie/u/p/2.mp4", (started.getSerializableExtra("movie") as Channel).url)
    }

    @Test
    fun groupsM3uEpisodesIntoOneSeries() {
        val activity = open("series")
        val rows = shown(activity)
        assertEquals(listOf("Casa"), rows.map { it.text.toString() })

        (rows[0].parent as android.view.View).performClick()
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(SeriesDetailActivity::class.java.name, started.component?.className)
        @Suppress("UNCHECKED_CAST")
        val episodes = started.getSerializableExtra("m3u_episodes") as ArrayList<Channel>
        assertEquals(listOf("Casa S01E01", "Casa S01E02"), episodes.map { it.name })
    }
}
