package com.brivetor.app.data.remote.dto

import com.squareup.moshi.JsonClass

/**
 * A missing subtitles key yields an empty list; JSON null fails.
 */
@JsonClass(generateAdapter = true)
/**
 * Resposta com a lista de arquivos de legenda.
 */
data class SubtitleListResponse(
    val subtitles: List<SubtitleItemDto> = emptyList(),
)
