package app.sync2

import app.catalog.Enigma2Playlist
import app.catalog.M3uPlaylist
import app.catalog.Playlist
import app.catalog.StalkerPlaylist
import app.catalog.XtreamPlaylist
import com.brivetor.app.data.remote.dto.DeviceSourceDto

/** A playlist linked to this device on the backend: its server id, the playlist (id 0, not stored yet) and its guide link. */
data class RemoteSource(val serverId: Long, val source: Playlist, val epgUrl: String?)

/** The backend's sources as playlists; a source of an unknown type, or without its address, is left out. */
fun List<DeviceSourceDto>.parseDeviceSources(): List<RemoteSource> = mapNotNull { dto ->
    val name = dto.name?.takeIf { it.isNotBlank() } ?: dto.type
    val playlist = when (dto.type.lowercase()) {
        "m3u" -> dto.url?.let { M3uPlaylist(0L, name, it) }
        "xtream" -> (dto.base ?: dto.url)?.let { XtreamPlaylist(0L, name, it, dto.username.orEmpty(), dto.password.orEmpty()) }
        "stalker" -> (dto.portal ?: dto.url)?.let { portal -> dto.mac?.let { StalkerPlaylist(0L, name, portal, it) } }
        "enigma2" -> (dto.base ?: dto.url)?.let { Enigma2Playlist(0L, name, it, 8001, false) }
        else -> null
    }
    playlist?.let { RemoteSource(dto.id, it, dto.epgUrl?.takeIf { url -> url.isNotBlank() }) }
}
