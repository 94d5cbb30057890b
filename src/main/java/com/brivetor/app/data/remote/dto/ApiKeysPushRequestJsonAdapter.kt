/*
 * Reads and writes ApiKeysPushRequest as a JSON object with a token string and a nested keys
 * object, delegating the nested object to whatever ApiKeysDto adapter the Moshi instance supplies.
 * Both members are required: fromJson has no defaults path and fails if either one is absent or
 * null.
 */
package com.brivetor.app.data.remote.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class ApiKeysPushRequestJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<ApiKeysPushRequest>() {
    private val options: JsonReader.Options = JsonReader.Options.of("token", "keys")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(
        String::class.java,
        emptySet(),
        "token",
    )

    private val apiKeysDtoAdapter: JsonAdapter<ApiKeysDto> = moshi.adapter<ApiKeysDto>(
        ApiKeysDto::class.java,
        emptySet(),
        "keys",
    )

    override fun fromJson(reader: JsonReader): ApiKeysPushRequest {
        var token: String? = null
        var keys: ApiKeysDto? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> token = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("token", "token", reader)
                // An explicit null fails here at once; an absent member is only caught after the
                // object ends.
                1 -> keys = apiKeysDtoAdapter.fromJson(reader) ?: throw Util.unexpectedNull("keys", "keys", reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // ApiKeysPushRequest has no defaults, so any member still null here throws
        // missingProperty, which names that member.
        return ApiKeysPushRequest(
            token = token ?: throw Util.missingProperty("token", "token", reader),
            keys = keys ?: throw Util.missingProperty("keys", "keys", reader),
        )
    }

    /**
     * Writes token and then keys; a null request throws rather than writing JSON null.
     */
    override fun toJson(writer: JsonWriter, value_: ApiKeysPushRequest?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("token")
        stringAdapter.toJson(writer, value_.token)
        writer.name("keys")
        apiKeysDtoAdapter.toJson(writer, value_.keys)
        writer.endObject()
    }

    override fun toString(): String = buildString(40) {
        append("GeneratedJsonAdapter(").append("ApiKeysPushRequest").append(')')
    }
}
