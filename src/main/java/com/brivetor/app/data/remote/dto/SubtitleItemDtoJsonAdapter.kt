/*
 * Converts SubtitleItemDto to and from JSON, reading id, url and lang through one shared nullable
 * String adapter and skipping unknown keys. A three-bit mask records which keys were missing.
 * fromJson uses the plain constructor when none were missing, and otherwise the default-argument
 * constructor cached in constructorRef.
 */
package com.brivetor.app.data.remote.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class SubtitleItemDtoJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<SubtitleItemDto>() {
    private val options: JsonReader.Options = JsonReader.Options.of("id", "url", "lang")

    /**
     * One adapter serves all three properties because they share the type String?.
     */
    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "id")

    @Volatile
    private var constructorRef: Constructor<SubtitleItemDto>? = null

    override fun fromJson(reader: JsonReader): SubtitleItemDto =
        run {
            var id: String? = null
            var url: String? = null
            var lang: String? = null
            // Bits 0 to 2 stand for id, url and lang, and each is cleared as its key is read.
            var mask: Int = -1
            reader.beginObject()
            while (reader.hasNext()) {
                when (reader.selectName(options)) {
                    -1 -> {
                        reader.skipName()
                        reader.skipValue()
                    }

                    0 -> {
                        // An explicit null is accepted and stored, since every property is
                        // nullable.
                        id = nullableStringAdapter.fromJson(reader)
                        mask = mask and 0xfffffffe.toInt()
                    }

                    1 -> {
                        url = nullableStringAdapter.fromJson(reader)
                        mask = mask and 0xfffffffd.toInt()
                    }

                    2 -> {
                        lang = nullableStringAdapter.fromJson(reader)
                        mask = mask and 0xfffffffb.toInt()
                    }
                }
            }
            reader.endObject()
            // -8 means all three keys were seen. With input {"url":"x"} the mask ends at -3, so id
            // and lang come from their defaults, which are null, giving the same object as
            // explicit nulls.
            if (mask == -8) {
                return@run SubtitleItemDto(
                    id = id,
                    url = url,
                    lang = lang,
                )
            } else {
                val localConstructor: Constructor<SubtitleItemDto> =
                    this.constructorRef ?: SubtitleItemDto::class.java.getDeclaredConstructor(
                        String::class.java,
                        String::class.java,
                        String::class.java,
                        Int::class.javaPrimitiveType,
                        Util.DEFAULT_CONSTRUCTOR_MARKER,
                    ).also { this.constructorRef = it }

                // Arguments are the three values, then the mask, then null for the marker
                // parameter.
                return@run localConstructor.newInstance(id, url, lang, mask, null)
            }
        }

    override fun toJson(
        writer: JsonWriter,
        value: SubtitleItemDto?,
    ) {
        // Null values must go through a nullSafe wrapper instead.
        if (value == null) throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")

        // Keys are always written in id, url, lang order.
        writer.beginObject()
        writer.name("id")
        nullableStringAdapter.toJson(writer, value.id)
        writer.name("url")
        nullableStringAdapter.toJson(writer, value.url)
        writer.name("lang")
        nullableStringAdapter.toJson(writer, value.lang)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(SubtitleItemDto)"
}
