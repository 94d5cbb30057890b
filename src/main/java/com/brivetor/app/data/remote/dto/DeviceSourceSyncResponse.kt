/*
 * Wraps a single DeviceSourceDto, read and written under the key source.
 */
package com.brivetor.app.data.remote.dto

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class DeviceSourceSyncResponse(
    val source: DeviceSourceDto,
)
