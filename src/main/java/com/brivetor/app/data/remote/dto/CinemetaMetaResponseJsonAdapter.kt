/*
 * Converts the single-property wrapper CinemetaMetaResponse to and from JSON, handing the nested
 * object to the adapter moshi supplies for CinemetaMetaDto. fromJson skips every key except meta
 * and tracks in mask0 whether meta appeared. toJson writes meta back under the same name and
 * raises NullPointerException for a null wrapper.
 */
package com.brivetor.app.data.remote.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class CinemetaMetaResponseJsonAdapter(moshi: Moshi) : JsonAdapter<CinemetaMetaResponse>() {

    private val options = JsonReader.Options.of("meta")

    private val nullableCinemetaMetaDtoAdapter: JsonAdapter<CinemetaMetaDto?> =
        moshi.adapter(CinemetaMetaDto::class.java, emptySet(), "meta")

    @Volatile
    private var constructorRef: Constructor<CinemetaMetaResponse>? = null

    override fun fromJson(reader: JsonReader): CinemetaMetaResponse {
        var meta: CinemetaMetaDto? = null
        // A set bit marks a constructor parameter that keeps its default value.
        var mask0 = -1

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    meta = nullableCinemetaMetaDtoAdapter.fromJson(reader)
                    mask0 = mask0 and 0x1.inv()
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // -2 means bit 0 was cleared, so the meta key was present, even as an explicit null, and
        // the plain constructor takes the value as read. If the key never appeared, the mask stays
        // -1 and the cached default-argument constructor applies meta's declared default.
        if (mask0 == -2) {
            return CinemetaMetaResponse(meta = meta)
        }
        val localConstructor = constructorRef ?: CinemetaMetaResponse::class.java.getDeclaredConstructor(
            CinemetaMetaDto::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER,
        ).also { constructorRef = it }
        return localConstructor.newInstance(meta, mask0, null)
    }

    override fun toJson(writer: JsonWriter, value_: CinemetaMetaResponse?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("meta")
        nullableCinemetaMetaDtoAdapter.toJson(writer, value_.meta)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(CinemetaMetaResponse)"
}
