/*
 * Converts a genre JSON object to and from TmdbGenreDto, reading only the "name" key and ignoring
 * every other key. fromJson records in bit 0 of mask0 whether "name" appeared. If it did, fromJson
 * calls the constructor directly; otherwise it calls the reflective default-arguments constructor,
 * cached in constructorRef, so name takes its declared default.
 */
package com.brivetor.app.data.remote.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class TmdbGenreDtoJsonAdapter(
    moshi: Moshi
) : JsonAdapter<TmdbGenreDto>() {
    private val options: JsonReader.Options = JsonReader.Options.of("name")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
            emptySet(), "name")

    @Volatile
    private var constructorRef: Constructor<TmdbGenreDto>? = null

    override fun toString(): String = "GeneratedJsonAdapter(TmdbGenreDto)"

    override fun fromJson(reader: JsonReader): TmdbGenreDto {
        var name: String? = null
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    name = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // 0xfffffffe means bit 0 was cleared by reading name, even when the value was JSON null.
        // Example: {} leaves mask0 at -1, so the reflective path passes -1 and name gets its
        // default.
        if (mask0 == 0xfffffffe.toInt()) {
            return TmdbGenreDto(
                name = name
            )
        } else {
            @Suppress("UNCHECKED_CAST")
            val localConstructor = this.constructorRef ?: TmdbGenreDto::class.java.getDeclaredConstructor(String::class.java, Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
            // The mask selects which parameters take defaults, and the trailing null fills the
            // marker parameter.
            return localConstructor.newInstance(
                name,
                mask0,
                null
            )
        }
    }

    /**
     * Throws on a null value, so nullable uses of this adapter need nullSafe().
     */
    override fun toJson(writer: JsonWriter, value_: TmdbGenreDto?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("name")
        nullableStringAdapter.toJson(writer, value_.name)
        writer.endObject()
    }
}
