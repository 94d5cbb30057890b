/*
 * Queries TMDB discover for one network's TV shows and maps each one to a SimilarTitle with a w342
 * poster URL. When the policy is on, it then narrows the list for the active host through
 * StudioPlaylistFilter.
 */
package app.catalog

import com.brivetor.app.patch.HomeMatch
import com.brivetor.app.patch.Policy
import com.brivetor.app.patch.StudioPlaylistFilter

/**
 * Séries d'un réseau de diffusion via TMDB discover, triées par nombre de
 * votes (première page). Résultats TV (`isSeries=true`) ; exclut les affiches
 * manquantes et les doublons. Si [Policy.only], ne garde que les titres
 * retenus par [StudioPlaylistFilter] pour l'hôte courant.
 */
internal suspend fun ChannelStore.discoverNetwork(networkId: Int): List<SimilarTitle> {
    // L'identifiant est transmis en négatif.
    val results = tmdbApi.discoverTvByNetwork(-networkId, tmdbApiKey(), "vote_count.desc", page = 1)
        ?.results ?: return emptyList()
    // The API order, most votes first, is kept, and distinctBy retains the first copy of each
    // tmdbId.
    val out = results
        .mapNotNull { t ->
            val poster = t.posterPath ?: return@mapNotNull null
            SimilarTitle(
                title = t.name ?: t.title.orEmpty(),
                posterUrl = "https://image.tmdb.org/t/p/w342$poster",
                isSeries = true,
                tmdbId = t.id,
                year = t.firstAirDate,
            )
        }
        .distinctBy { it.tmdbId }
    if (!Policy.only()) return out
    // With the policy on but no active host, nothing is returned.
    val hostId = hostStore.activeHostId() ?: return emptyList()
    return StudioPlaylistFilter.filter(out, HomeMatch.read(Policy.context, hostId))
}
