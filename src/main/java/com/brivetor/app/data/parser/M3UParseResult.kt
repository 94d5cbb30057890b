/*
 * Carries the outcome of parsing a playlist: either the channels with their categories, or an
 * error message with an optional cause.
 */
package com.brivetor.app.data.parser

import com.brivetor.app.data.model.Category
import com.brivetor.app.data.model.Channel

/**
 * Results from M3U parsing
 */
sealed class M3UParseResult {
    data class Success(
        val channels: List<Channel>,
        val categories: List<Category>
    ) : M3UParseResult()
    
    data class Error(val message: String, val exception: Throwable? = null) : M3UParseResult()
}
