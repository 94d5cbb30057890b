package com.brivetor.app.data.parser

import com.brivetor.app.data.model.Category
import com.brivetor.app.data.model.Channel

/**
 * Extension functions and utilities for M3U parsing results
 */
fun M3UParseResult.isSuccess(): Boolean = this is M3UParseResult.Success

fun M3UParseResult.isError(): Boolean = this is M3UParseResult.Error

/**
 * An Error yields an empty list, so callers cannot tell a failure from an empty playlist here;
 * check isError first when that matters.
 */
fun M3UParseResult.getChannelsOrEmpty(): List<Channel> {
    return when (this) {
        is M3UParseResult.Success -> channels
        is M3UParseResult.Error -> emptyList()
    }
}

fun M3UParseResult.getCategoriesOrEmpty(): List<Category> {
    return when (this) {
        is M3UParseResult.Success -> categories
        is M3UParseResult.Error -> emptyList()
    }
}

/**
 * Returns null only for Success; an Error always returns its message.
 */
fun M3UParseResult.getErrorMessage(): String? {
    return when (this) {
        is M3UParseResult.Success -> null
        is M3UParseResult.Error -> message
    }
}
