/*
 * Reads and writes a DeviceSourceSyncResponse as a JSON object with a single key, source, and
 * hands the nested object to Moshi's DeviceSourceDto adapter. The source key is required in both
 * directions, and any other key is ignored on read.
 */
package com.brivetor.app.data.remote.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util.missingProperty
import com.squareup.moshi.internal.Util.unexpectedNull

class DeviceSourceSyncResponseJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<DeviceSourceSyncResponse>() {
    private val options: JsonReader.Options = JsonReader.Options.of("source")

    private val deviceSourceDtoAdapter: JsonAdapter<DeviceSourceDto> =
        moshi.adapter(
            DeviceSourceDto::class.java,
            emptySet(),
            "source",
        )

    /**
     * The loop keeps the last source value if the key repeats, then checks after the object closes
     * that one was seen.
     */
    override fun fromJson(reader: JsonReader): DeviceSourceSyncResponse {
        var source: DeviceSourceDto? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                0 -> {
                    source =
                        this.deviceSourceDtoAdapter.fromJson(reader)
                    // A source key with a JSON null value fails here, before the absence check is
                    // reached.
                    if (source == null) {
                        throw unexpectedNull(
                            "source",
                            "source",
                            reader,
                        )
                    }
                }

                -1 -> {
                    // Skipping the name and then its value keeps the reader on the next key.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // This check is reached only when the object has no source key at all.
        if (source == null) {
            throw missingProperty("source", "source", reader)
        }
        return DeviceSourceSyncResponse(
            source = source,
        )
    }

    override fun toJson(
        writer: JsonWriter,
        value: DeviceSourceSyncResponse?,
    ) {
        // Writing a null response throws unless the adapter is wrapped with nullSafe().
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("source")
        this.deviceSourceDtoAdapter.toJson(
            writer,
            value.source,
        )
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(DeviceSourceSyncResponse)"
}
