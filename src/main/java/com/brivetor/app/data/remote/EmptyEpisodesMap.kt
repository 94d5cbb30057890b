package com.brivetor.app.data.remote

import com.squareup.moshi.JsonQualifier

/**
 * Moshi qualifier for an episodes map field.
 */
@JsonQualifier
@Retention(AnnotationRetention.RUNTIME)
annotation class EmptyEpisodesMap
