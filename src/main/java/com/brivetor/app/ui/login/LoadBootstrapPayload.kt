/*
 * Gathers six remote datasets into one BootstrapRemotePayload, starting every request concurrently
 * in the caller's scope and then waiting for each result before building the payload.
 */
package com.brivetor.app.ui.login

import com.brivetor.app.api.XtreamRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async

internal suspend fun CoroutineScope.loadBootstrapPayload(repo: XtreamRepository, user: String, pass: String): LoginActivity.BootstrapRemotePayload {
    // All six async blocks start before any await, so the requests overlap instead of running one
    // after another.
    val categoriesDeferred = async { loadBootstrapCategories(repo, user, pass) }
    val vodCategoriesDeferred = async { fetchVodCategories(repo, user, pass) }
    val seriesCategoriesDeferred = async { loadBootstrapSeriesCategories(repo, user, pass) }
    val channelsDeferred = async { loadBootstrapChannels(repo, user, pass) }
    val vodDeferred = async { fetchVod(repo, user, pass) }
    val seriesDeferred = async { fetchSeries(repo, user, pass) }

    // Awaits run in field order; if any request failed, its await rethrows that exception here and
    // no payload is built.
    return LoginActivity.BootstrapRemotePayload(
        categories = categoriesDeferred.await(),
        vodCategories = vodCategoriesDeferred.await(),
        seriesCategories = seriesCategoriesDeferred.await(),
        channels = channelsDeferred.await(),
        vod = vodDeferred.await(),
        series = seriesDeferred.await()
    )
}
