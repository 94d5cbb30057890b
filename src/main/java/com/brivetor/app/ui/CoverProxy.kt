/*
 * Turns a cover image URL into something Glide can load. When a device ID and key are stored, the
 * fetch goes through the server's cover endpoint, with both values sent as headers. Otherwise the
 * plain URL is returned.
 */
package com.brivetor.app.ui

import android.content.Context
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.load.model.LazyHeaders
import com.brivetor.app.data.PlaylistStore
import com.brivetor.app.data.ServerApi
import java.net.URLEncoder

object CoverProxy {
    fun model(context: Context, imageUrl: String): Any {
        val url = imageUrl.trim()
        val id = PlaylistStore.getDeviceId(context).orEmpty()
        val key = PlaylistStore.getDeviceKey(context).orEmpty()
        // If any value is blank, the trimmed URL is returned as a plain string and loaded
        // directly, without the proxy.
        if (url.isBlank() || id.isBlank() || key.isBlank()) return url

        // Encoding the whole URL lets it travel as a single query parameter, even if it has its
        // own query string.
        val encoded = URLEncoder.encode(url, Charsets.UTF_8.name())
        return GlideUrl(
            "${ServerApi.apiUrl(context)}/devices/cover?url=$encoded",
            LazyHeaders.Builder()
                .addHeader("X-NowPlayer-Device", id)
                .addHeader("X-NowPlayer-Key", key)
                .build()
        )
    }
}
