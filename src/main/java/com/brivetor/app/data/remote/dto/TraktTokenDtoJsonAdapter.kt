/*
 * Parses and writes TraktTokenDto, whose four fields are all required. fromJson collects each
 * recognised key into a nullable local, skips unknown keys and lets a repeated key overwrite the
 * earlier value. After the object closes, it checks that every field was seen. A key present with
 * JSON null fails at once with unexpectedNull, and a key never seen fails with missingProperty.
 * toJson writes all four keys in a fixed order.
 */
package com.brivetor.app.data.remote.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class TraktTokenDtoJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<TraktTokenDto>() {
    private val options: JsonReader.Options = JsonReader.Options.of("access_token", "refresh_token", "expires_in", "created_at")

    /**
     * One String adapter is shared by access_token and refresh_token, and the Long adapter below
     * is shared by expires_in and created_at. The label passed to Moshi does not bind either
     * adapter to one field.
     */
    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(
            String::class.java,
            emptySet(),
            "accessToken",
        )

    private val longAdapter: JsonAdapter<Long> =
        moshi.adapter(
            Long::class.javaPrimitiveType ?: Long::class.java,
            emptySet(),
            "expiresIn",
        )

    override fun fromJson(reader: JsonReader): TraktTokenDto {
        var accessToken: String? = null
        var refreshToken: String? = null
        var expiresIn: Long? = null
        var createdAt: Long? = null

        reader.beginObject()

        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    accessToken = stringAdapter.fromJson(reader)
                    // The error names both the Kotlin property and the JSON key, so the message
                    // points back to the payload.
                    if (accessToken == null) {
                        throw Util.unexpectedNull("accessToken", "access_token", reader)
                    }
                }
                1 -> {
                    refreshToken = stringAdapter.fromJson(reader)
                    if (refreshToken == null) {
                        throw Util.unexpectedNull("refreshToken", "refresh_token", reader)
                    }
                }
                2 -> {
                    expiresIn = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("expiresIn", "expires_in", reader)
                }
                3 -> {
                    createdAt = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("createdAt", "created_at", reader)
                }
            }
        }

        reader.endObject()

        // The checks run in declaration order, so for
        // {"access_token":"a","refresh_token":"b","expires_in":3600} the failure reported is the
        // missing created_at.
        val errorKey =
            accessToken
                ?: throw Util.missingProperty("accessToken", "access_token", reader)
        val errorKey1 =
            refreshToken
                ?: throw Util.missingProperty("refreshToken", "refresh_token", reader)
        val expiresInLong =
            expiresIn
                ?: throw Util.missingProperty("expiresIn", "expires_in", reader)
        val createdAtLong =
            createdAt
                ?: throw Util.missingProperty("createdAt", "created_at", reader)

        // Every value is non-null after the checks above, which matches the non-null constructor
        // parameters.
        return TraktTokenDto(
            accessToken = errorKey,
            refreshToken = errorKey1,
            expiresIn = expiresInLong,
            createdAt = createdAtLong,
        )
    }

    override fun toJson(
        writer: JsonWriter,
        value_: TraktTokenDto?,
    ) {
        // A null value throws instead of being written as JSON null.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("access_token")
        stringAdapter.toJson(writer, value_.accessToken)
        writer.name("refresh_token")
        stringAdapter.toJson(writer, value_.refreshToken)
        writer.name("expires_in")
        longAdapter.toJson(writer, value_.expiresIn)
        writer.name("created_at")
        longAdapter.toJson(writer, value_.createdAt)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(TraktTokenDto)"
}
