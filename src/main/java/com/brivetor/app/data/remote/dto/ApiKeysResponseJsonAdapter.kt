/*
 * Reads and writes ApiKeysResponse, whose ok flag defaults to false and whose keys object defaults
 * to an empty ApiKeysDto(). fromJson tracks which of the two members appeared in a two-bit mask.
 * It builds the response directly when both appeared, and otherwise hands the mask to the defaults
 * constructor cached in constructorRef. toJson writes both members.
 */
package com.brivetor.app.data.remote.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class ApiKeysResponseJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<ApiKeysResponse>() {
    private val options: JsonReader.Options = JsonReader.Options.of("ok", "keys")

    /**
     * Adapter for the primitive boolean type, so a JSON null for ok comes back as null and is
     * rejected in fromJson.
     */
    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter<Boolean>(
        Boolean::class.javaPrimitiveType,
        emptySet(),
        "ok",
    )

    private val apiKeysDtoAdapter: JsonAdapter<ApiKeysDto> = moshi.adapter<ApiKeysDto>(
        ApiKeysDto::class.java,
        emptySet(),
        "keys",
    )

    @Volatile
    private var constructorRef: Constructor<ApiKeysResponse>? = null

    override fun fromJson(reader: JsonReader): ApiKeysResponse {
        // Starts as false rather than null because the defaults constructor takes a primitive
        // boolean and cannot receive null; when ok is absent its bit stays set, so the default
        // replaces this value anyway.
        var ok: Boolean? = false
        var keys: ApiKeysDto? = null
        // One bit per property; a cleared bit means the value was read.
        var mask0 = -1

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    ok = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("ok", "ok", reader)
                    mask0 = mask0 and 0x1.inv()
                }
                1 -> {
                    keys = apiKeysDtoAdapter.fromJson(reader) ?: throw Util.unexpectedNull("keys", "keys", reader)
                    mask0 = mask0 and 0x2.inv()
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // -4 is -1 with bits 0x1 and 0x2 cleared, meaning both ok and keys were read.
        if (mask0 == -4) {
            return ApiKeysResponse(
                ok = ok as Boolean,
                keys = keys as ApiKeysDto,
            )
        }
        // Some properties are missing: use the synthetic defaults constructor.
        val localConstructor: Constructor<ApiKeysResponse> = this.constructorRef
            ?: ApiKeysResponse::class.java.getDeclaredConstructor(
                Boolean::class.javaPrimitiveType,
                ApiKeysDto::class.java,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER,
            ).also { this.constructorRef = it }
        // Example: {"ok": true} clears only bit 0x1, so mask0 is -2 and the null keys argument is
        // replaced by ApiKeysDto().
        return localConstructor.newInstance(
            ok,
            keys,
            mask0,
            null,
        )
    }

    override fun toJson(writer: JsonWriter, value_: ApiKeysResponse?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("ok")
        booleanAdapter.toJson(writer, value_.ok)
        writer.name("keys")
        apiKeysDtoAdapter.toJson(writer, value_.keys)
        writer.endObject()
    }

    override fun toString(): String = buildString(37) {
        append("GeneratedJsonAdapter(").append("ApiKeysResponse").append(')')
    }
}
