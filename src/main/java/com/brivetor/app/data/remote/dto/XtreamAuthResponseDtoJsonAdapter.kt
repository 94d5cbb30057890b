/*
 * Converts XtreamAuthResponseDto to and from a JSON object with the keys user_info and
 * server_info. Both properties are nullable and have no defaults, so reading collects whatever
 * values appear and calls the constructor directly, with no bitmask and no reflection. A missing
 * key and an explicit null both yield null.
 */
package com.brivetor.app.data.remote.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

internal class XtreamAuthResponseDtoJsonAdapter(moshi: Moshi) : JsonAdapter<XtreamAuthResponseDto>() {
    private val options: JsonReader.Options = JsonReader.Options.of("user_info", "server_info")

    private val nullableXtreamUserInfoDtoAdapter: JsonAdapter<XtreamUserInfoDto?> =
        moshi.adapter(XtreamUserInfoDto::class.java, emptySet(), "userInfo")

    private val nullableXtreamServerInfoDtoAdapter: JsonAdapter<XtreamServerInfoDto?> =
        moshi.adapter(XtreamServerInfoDto::class.java, emptySet(), "serverInfo")

    override fun fromJson(reader: JsonReader): XtreamAuthResponseDto {
        reader.beginObject()
        var userInfo: XtreamUserInfoDto? = null
        var serverInfo: XtreamServerInfoDto? = null
        while (reader.hasNext()) {
            // Index 0 is user_info and 1 is server_info, following the order in options; any other
            // key is skipped along with its value.
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    userInfo = nullableXtreamUserInfoDtoAdapter.fromJson(reader)
                }
                1 -> {
                    serverInfo = nullableXtreamServerInfoDtoAdapter.fromJson(reader)
                }
            }
        }
        reader.endObject()
        return XtreamAuthResponseDto(userInfo, serverInfo)
    }

    override fun toJson(writer: JsonWriter, value_: XtreamAuthResponseDto?) {
        // Null is rejected instead of written; wrap this adapter with nullSafe to allow null
        // output.
        if (value_ == null)
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("user_info")
        nullableXtreamUserInfoDtoAdapter.toJson(writer, value_.userInfo)
        writer.name("server_info")
        nullableXtreamServerInfoDtoAdapter.toJson(writer, value_.serverInfo)
        writer.endObject()
    }

    /**
     * The builder capacity of 43 matches the length of the returned text.
     */
    override fun toString(): String =
        buildString(43) { append("GeneratedJsonAdapter(XtreamAuthResponseDto)") }
}
