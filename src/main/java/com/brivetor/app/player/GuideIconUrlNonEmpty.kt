/*
 * True when the string has at least one character, whitespace included.
 */
package com.brivetor.app.player

internal fun String.isNonEmptyGuideIconUrl(): Boolean = isNotEmpty()
