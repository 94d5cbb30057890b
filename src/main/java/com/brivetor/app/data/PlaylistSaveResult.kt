package com.brivetor.app.data

/**
 * Resultado de salvar playlists: as listas resultantes e, se houver, a
 * mensagem de erro.
 */
data class PlaylistSaveResult(
    val lists: List<ServerList>,
    val error: String? = null,
)
