/*
 * Converts between JSON objects with snake_case server keys and XtreamServerInfoDto, reading and
 * writing seven fields. Reading matches each key against a fixed options table and passes its
 * value to one of two shared nullable adapters. Writing emits the same keys in the same order. Six
 * fields go through the string adapter and timestamp_now through the Long adapter.
 */
package com.brivetor.app.data.remote.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

/**
 * Generated JSON adapter for [XtreamServerInfoDto].
 */
class XtreamServerInfoDtoJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<XtreamServerInfoDto>() {

    /**
     * The position of each key here is the index selectName returns, so this order must match the
     * branches in fromJson; reordering one without the other puts values into the wrong fields.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "url", "port", "https_port", "server_protocol", "timezone", "time_now", "timestamp_now"
    )
    /**
     * Shared by all six string fields; nextString also accepts a JSON number, so a numeric port
     * such as 8080 reads as "8080".
     */
    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "url")
    /**
     * Uses the boxed Long type so a JSON null yields null instead of failing.
     */
    private val nullableLongAdapter: JsonAdapter<Long?> =
        moshi.adapter(Long::class.javaObjectType, emptySet(), "timestampNow")

    @Suppress("UNCHECKED_CAST")
    override fun fromJson(reader: JsonReader): XtreamServerInfoDto {
        reader.beginObject()
        // Each field starts null, so a key missing from the input leaves its field null, and a key
        // that appears twice keeps its later value.
        var url: String? = null
        var port: String? = null
        var httpsPort: String? = null
        var serverProtocol: String? = null
        var timezone: String? = null
        var timeNow: String? = null
        var timestampNow: Long? = null

        while (reader.hasNext()) {
            // selectName returns -1 for a key not in options without consuming it, which is why
            // the -1 branch skips the name before its value.
            when (reader.selectName(options)) {
                0 -> url = nullableStringAdapter.fromJson(reader)
                1 -> port = nullableStringAdapter.fromJson(reader)
                2 -> httpsPort = nullableStringAdapter.fromJson(reader)
                3 -> serverProtocol = nullableStringAdapter.fromJson(reader)
                4 -> timezone = nullableStringAdapter.fromJson(reader)
                5 -> timeNow = nullableStringAdapter.fromJson(reader)
                6 -> timestampNow = nullableLongAdapter.fromJson(reader)
                -1 -> { reader.skipName(); reader.skipValue() }
            }
        }
        reader.endObject()

        return XtreamServerInfoDto(
            url = url,
            port = port,
            httpsPort = httpsPort,
            serverProtocol = serverProtocol,
            timezone = timezone,
            timeNow = timeNow,
            timestampNow = timestampNow,
        )
    }

    override fun toJson(writer: JsonWriter, value_: XtreamServerInfoDto?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Null fields are still named below; whether they come out as null or are dropped depends
        // on the writer's serializeNulls setting.
        writer.beginObject()
        writer.name("url"); nullableStringAdapter.toJson(writer, value_.url)
        writer.name("port"); nullableStringAdapter.toJson(writer, value_.port)
        writer.name("https_port"); nullableStringAdapter.toJson(writer, value_.httpsPort)
        writer.name("server_protocol"); nullableStringAdapter.toJson(writer, value_.serverProtocol)
        writer.name("timezone"); nullableStringAdapter.toJson(writer, value_.timezone)
        writer.name("time_now"); nullableStringAdapter.toJson(writer, value_.timeNow)
        writer.name("timestamp_now"); nullableLongAdapter.toJson(writer, value_.timestampNow)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(XtreamServerInfoDto)"
}
