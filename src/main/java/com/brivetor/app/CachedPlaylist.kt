package com.brivetor.app

import com.brivetor.app.data.PlaylistCache
import com.brivetor.app.model.Channel

/** Returns the cached channels with their prepared form, or null when nothing is cached. */
internal fun CategoryActivity.cachedPlaylist(semGrupo: String): Pair<List<Channel>, CategoryActivity.PreparedChannels>? {
        // A miss returns null before any preparation work is done.
        val cached = PlaylistCache.get(this, category) ?: return null
        return cached to prepareChannels(cached, semGrupo)
    }
