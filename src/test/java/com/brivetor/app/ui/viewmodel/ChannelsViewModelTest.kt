/*
 * Serves a three-channel M3U from a local HTTP server and points a ChannelsViewModel, built on the
 * application's channel repository, at its address. The test then walks the view model through
 * loading, category filtering, search and favourite toggling. Each step is awaited with until,
 * because the state changes arrive asynchronously and need the Robolectric main looper advanced.
 * The server is stopped in finally, so a failed assertion still frees its port.
 */
package com.brivetor.app.ui.viewmodel

import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import com.brivetor.app.IPTVApplication
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The Compose channel list loads an M3U from this machine, filters it and toggles a favourite. */
@RunWith(RobolectricTestRunner::class)
class ChannelsViewModelTest {
    /**
     * Each of up to 200 rounds idles the main looper by 350 ms of virtual time, checks the state,
     * then sleeps 50 ms of real time for background work. If the condition never holds, it fails
     * after about 10 s of real time and puts the last state in the message.
     */
    private fun until(viewModel: ChannelsViewModel, ready: (ChannelsUiState) -> Boolean) {
        repeat(200) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(350))
            if (ready(viewModel.uiState.value)) return
            Thread.sleep(50)
        }
        error("state never reached: ${viewModel.uiState.value}")
    }

    @Test
    fun loadsFiltersAndTogglesAFavourite() {
        val m3u = """
            #EXTM3U
            #EXTINF:-1 tvg-id="news1" group-title="News",World News
            http://127.0.0.1/live/news1.m3u8
            #EXTINF:-1 tvg-id="sport1" group-title="Sports",Sport One
            http://127.0.0.1/live/sport1.m3u8
            #EXTINF:-1 tvg-id="sport2" group-title="Sports",Sport Two
            http://127.0.0.1/live/sport2.m3u8
        """.trimIndent().toByteArray()
        // Port 0 lets the system pick a free port, which is read back from server.address.port
        // when the URL is built.
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        // The body length is sent first, and use closes the stream so the response ends.
        server.createContext("/list.m3u") { ex -> ex.sendResponseHeaders(200, m3u.size.toLong()); ex.responseBody.use { it.write(m3u) } }
        server.start()
        try {
            val app = ApplicationProvider.getApplicationContext<IPTVApplication>()
            val viewModel = ChannelsViewModel(app.channelRepository, "http://127.0.0.1:${server.address.port}/list.m3u")
            // Both conditions must hold before categories are read, since channels alone do not
            // prove the categories have been computed.
            until(viewModel) { it.channels.size == 3 && it.categories.isNotEmpty() }
            assertEquals(listOf("News", "Sports"), viewModel.uiState.value.categories)

            viewModel.selectCategory("Sports")
            until(viewModel) { it.filteredChannels.size == 2 }
            viewModel.setSearchQuery("two")
            // The search applies on top of the Sports filter. The lowercase "two" matches "Sport
            // Two", so the match ignores case.
            until(viewModel) { it.filteredChannels.size == 1 }
            assertEquals("sport2", viewModel.uiState.value.filteredChannels.single().id)

            viewModel.toggleFavorite("sport2")
            until(viewModel) { "sport2" in it.favoriteChannelIds }
            // A second toggle removes the favourite again, so the set must end up empty.
            viewModel.toggleFavorite("sport2")
            until(viewModel) { it.favoriteChannelIds.isEmpty() }
        } finally {
            server.stop(0)
        }
    }
}
