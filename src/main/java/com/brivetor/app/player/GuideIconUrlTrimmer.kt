/*
 * Strips leading and trailing whitespace from a guide icon URL.
 */
package com.brivetor.app.player

internal fun String.trimmedGuideIconUrl(): String = trim()
