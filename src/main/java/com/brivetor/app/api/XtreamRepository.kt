/*
 * Turns calls on an XtreamApiService into Kotlin values for the app. The list loaders pass user
 * and pass straight through and return an empty list when the call throws IllegalStateException,
 * NullPointerException or Gson's JsonParseException; any other exception reaches the caller.
 * Series and movie details arrive as raw response bodies and are parsed by hand with org.json,
 * with a default for each missing field. loadSeriesEpisodes reuses loadSeriesDetails and flattens
 * its seasons, while the EPG methods hand back the body or its text without parsing.
 */
package com.brivetor.app.api

import com.brivetor.app.api.models.Category
import com.brivetor.app.api.models.Channel
import com.brivetor.app.api.models.EpisodeItem
import com.brivetor.app.api.models.LoginResponse
import com.brivetor.app.api.models.SeasonDetails
import com.brivetor.app.api.models.SeriesDetails
import com.brivetor.app.api.models.SeriesItem
import com.brivetor.app.api.models.VodInfo
import com.brivetor.app.api.models.VodItem
import okhttp3.ResponseBody
import org.json.JSONObject

class XtreamRepository(private val api: XtreamApiService) {
    private suspend inline fun <T> safeListCall(block: () -> List<T>): List<T> {
        return try {
            block()
        } catch (e: IllegalStateException) {
            emptyList()
        } catch (e: NullPointerException) {
            emptyList()
        } catch (e: com.google.gson.JsonParseException) {
            emptyList()
        }
    }

    /**
     * Nothing is caught here, so every login failure propagates.
     */
    suspend fun login(user: String, pass: String): LoginResponse {
        return api.login(user, pass)
    }

    suspend fun loadChannels(user: String, pass: String): List<Channel> {
        // An empty result means either that the panel has no channels or that the response could
        // not be read; the caller cannot tell which.
        return try {
            api.getLiveStreams(user, pass)
        } catch (e: IllegalStateException) {
            emptyList()
        } catch (e: NullPointerException) {
            emptyList()
        } catch (e: com.google.gson.JsonParseException) {
            emptyList()
        }
    }

    suspend fun loadCategories(user: String, pass: String): List<Category> {
        return try {
            api.getLiveCategories(user, pass)
        } catch (e: IllegalStateException) {
            emptyList()
        } catch (e: NullPointerException) {
            emptyList()
        } catch (e: com.google.gson.JsonParseException) {
            emptyList()
        }
    }

    suspend fun loadVod(user: String, pass: String): List<VodItem> {
        return try {
            api.getVodStreams(user, pass)
        } catch (e: IllegalStateException) {
            emptyList()
        } catch (e: NullPointerException) {
            emptyList()
        } catch (e: com.google.gson.JsonParseException) {
            emptyList()
        }
    }

    suspend fun loadVodCategories(user: String, pass: String): List<Category> {
        return try {
            api.getVodCategories(user, pass)
        } catch (e: IllegalStateException) {
            emptyList()
        } catch (e: NullPointerException) {
            emptyList()
        } catch (e: com.google.gson.JsonParseException) {
            emptyList()
        }
    }

    suspend fun loadSeries(user: String, pass: String): List<SeriesItem> {
        return try {
            api.getSeries(user, pass)
        } catch (e: IllegalStateException) {
            emptyList()
        } catch (e: NullPointerException) {
            emptyList()
        } catch (e: com.google.gson.JsonParseException) {
            emptyList()
        }
    }

    suspend fun loadSeriesCategories(user: String, pass: String): List<Category> {
        return try {
            api.getSeriesCategories(user, pass)
        } catch (e: IllegalStateException) {
            emptyList()
        } catch (e: NullPointerException) {
            emptyList()
        } catch (e: com.google.gson.JsonParseException) {
            emptyList()
        }
    }

    suspend fun loadSeriesEpisodes(
        user: String, pass: String, seriesId: Int
    ): List<EpisodeItem> {
        // Episodes come out ordered by season, then by episode. For example,
        // {"2":[E1],"1":[E3,E1]} yields S1E1, S1E3, S2E1. Errors from loadSeriesDetails are not
        // caught.
        val details = loadSeriesDetails(user, pass, seriesId)
        return details.seasons.flatMap { it.episodes }
    }

    suspend fun loadSeriesDetails(
        user: String, pass: String, seriesId: Int
    ): SeriesDetails {
        // string() reads the whole body into memory. JSONObject throws JSONException if the text
        // is not a JSON object, and that exception is not caught.
        val body = api.getSeriesInfo(user, pass, seriesId = seriesId).string()
        val root = JSONObject(body)

        val infoObj = root.optJSONObject("info")
        // If the episodes object is missing, the loop never runs and the result has no seasons.
        val episodesObj = root.optJSONObject("episodes") ?: JSONObject()

        val allEpisodes = mutableListOf<EpisodeItem>()
        val seasonKeys = episodesObj.keys()

        while (seasonKeys.hasNext()) {
            val seasonKey = seasonKeys.next()
            // Season keys that are not numbers, such as "x", become season 0 and merge with a real
            // "0" key.
            val seasonNum = seasonKey.toIntOrNull() ?: 0
            // A season key whose value is not an array is skipped.
            val episodesArray = episodesObj.optJSONArray(seasonKey) ?: continue

            for (i in 0 until episodesArray.length()) {
                val epObj = episodesArray.optJSONObject(i) ?: continue

                // The defaults depend on the element's position. The third element with no
                // episode_num becomes episode 3, and with no title it becomes "Episode 3". A
                // missing id becomes 0.
                val episodeId = epObj.optInt("id", 0)
                val title = epObj.optString("title", "Episode ${i + 1}")
                val episodeNum = epObj.optInt("episode_num", i + 1)
                // The panel gives the extension on the episode itself; without the key, optString
                // gives "".
                val containerExt = epObj.optString("container_extension")

                allEpisodes.add(
                    EpisodeItem(
                        id = episodeId,
                        title = title,
                        season = seasonNum,
                        episodeNum = episodeNum,
                        containerExt = containerExt
                    )
                )
            }
        }

        // Sorting before grouping leaves each season's list in episode order. The sort is stable,
        // so two episodes with the same season and number keep their JSON order.
        val seasons = allEpisodes
            .sortedWith(compareBy({ it.season }, { it.episodeNum }))
            .groupBy { it.season }
            .entries
            .sortedBy { it.key }
            .map { SeasonDetails(seasonNumber = it.key, episodes = it.value) }

        // A blank or missing name gives a title such as "Series 42" for seriesId 42. The cover is
        // null only when info is absent, because optString returns "" for a missing key.
        return SeriesDetails(
            seriesId = seriesId,
            title = infoObj?.optString("name")?.ifBlank { null } ?: "Series $seriesId",
            plot = infoObj?.optString("plot") ?: "",
            cover = infoObj?.optString("cover"),
            genre = infoObj?.optString("genre") ?: "",
            releaseDate = infoObj?.optString("releaseDate") ?: "",
            seasons = seasons
        )
    }

    suspend fun loadVodInfo(user: String, pass: String, vodId: Int): VodInfo {
        val body = api.getVodInfo(user, pass, vodId = vodId).string()
        val root = JSONObject(body)
        // The title comes from movie_data and everything else from info. This parser reads the
        // lowercase "releasedate" key, while the series parser reads "releaseDate".
        val info = root.optJSONObject("info")
        val movieData = root.optJSONObject("movie_data")

        return VodInfo(
            id = vodId,
            title = movieData?.optString("name")?.ifBlank { null } ?: "Movie $vodId",
            plot = info?.optString("plot") ?: "",
            genre = info?.optString("genre") ?: "",
            duration = info?.optString("duration") ?: "",
            releaseDate = info?.optString("releasedate") ?: "",
            cover = info?.optString("movie_image")
        )
    }

    /**
     * The caller receives an open OkHttp ResponseBody and must close it.
     */
    suspend fun loadEpgXml(user: String, pass: String): ResponseBody {
        return api.getEpg(user, pass)
    }

    suspend fun loadShortEpg(user: String, pass: String, streamId: Int): String {
        // string() consumes the body and closes it.
        return api.getSimpleShortEpg(user, pass, streamId = streamId).string()
    }
}
