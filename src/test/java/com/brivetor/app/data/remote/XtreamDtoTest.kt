/*
 * Checks that series info JSON parses with a Moshi built like the app's own: lenient Int and
 * String adapters, DtoAdapterFactory for the episode and series DTOs, and reflective Kotlin
 * adapters added last. Moshi consults adapters in the order they were added, so the lenient ones
 * win over the reflective fallback. The tests cover numbers sent as strings and the different
 * shapes in which the episodes field arrives.
 */
package com.brivetor.app.data.remote

import com.brivetor.app.data.remote.dto.XtreamEpisodeInfoDto
import com.brivetor.app.data.remote.dto.XtreamSeriesInfoDto
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import network.DtoAdapterFactory
import org.junit.Assert.assertEquals
import org.junit.Test

class XtreamDtoTest {
    /** The Moshi of the app's DI code (app/di/SwitchingProvider, provider 5). */
    private val moshi = Moshi.Builder()
        .add(LenientIntAdapter)
        .add(LenientStringAdapter)
        .add(DtoAdapterFactory(setOf(XtreamEpisodeInfoDto::class.java, XtreamSeriesInfoDto::class.java)))
        .add(KotlinJsonAdapterFactory())
        .build()
    private val adapter = moshi.adapter(XtreamSeriesInfoDto::class.java)

    @Test
    fun seriesInfoAnswerParsesIntoSeasonsOfEpisodes() {
        val json = """{"seasons":[],"info":{"name":"Show"},"episodes":{"1":[
            {"id":"501","episode_num":"2","title":"Pilot","container_extension":"mkv","season":1,
             "info":{"plot":"Start","duration_secs":1500,"duration":"00:25:00","movie_image":"http://i/1.jpg"}}]}}"""
        val episode = adapter.fromJson(json)!!.episodes!!["1"]!!.single()
        assertEquals("501", episode.id)
        // episode_num arrives as the string "2" yet must come out as the Int 2.
        assertEquals(2, episode.episodeNum)
        assertEquals("mkv", episode.containerExtension)
        // Both duration forms survive: duration_secs as the Int 1500 and duration as the string
        // 00:25:00.
        assertEquals(XtreamEpisodeInfoDto("Start", "http://i/1.jpg", 1500, "00:25:00"), episode.info)
    }

    @Test
    fun episodesSentAsArraysAreGroupedBySeason() {
        // A flat array is grouped by each episode's season as a string key, and an episode with no
        // season lands under "0".
        val flat = adapter.fromJson("""{"episodes":[{"id":"1","season":2},{"id":"2","season":2},{"id":"3"}]}""")!!
        assertEquals(mapOf("2" to listOf("1", "2"), "0" to listOf("3")), flat.episodes!!.mapValues { e -> e.value!!.map { it.id } })
        // In an array of arrays, the first inner list is expected under its episodes' season "3",
        // and the empty second list, which has no season to take, under "1".
        val nested = adapter.fromJson("""{"episodes":[[{"id":"1","season":3}],[]]}""")!!
        assertEquals(mapOf("3" to listOf("1"), "1" to emptyList()), nested.episodes!!.mapValues { e -> e.value!!.map { it.id } })
        // An empty episodes array must give an empty map, not null.
        assertEquals(emptyMap<String, Any>(), adapter.fromJson("""{"episodes":[]}""")!!.episodes)
    }
}
