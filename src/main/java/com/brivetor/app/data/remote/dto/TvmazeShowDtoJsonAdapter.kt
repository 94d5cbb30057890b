/*
 * Converts between JSON objects and TvmazeShowDto, handing each field to a nullable adapter taken
 * from the given Moshi instance. fromJson accepts keys in any order, skips unknown ones, and
 * records in a bit mask which of the six fields appeared. If all six appeared it calls the primary
 * constructor; otherwise it uses Kotlin's defaults constructor, found by reflection once and
 * cached, so absent fields take their declared defaults.
 */
package com.brivetor.app.data.remote.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class TvmazeShowDtoJsonAdapter(
    moshi: Moshi
) : JsonAdapter<TvmazeShowDto>() {

    /**
     * Position in this list is the index selectName returns, so the when branches below must
     * follow the same order.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "id",
        "name",
        "premiered",
        "rating",
        "image",
        "summary"
    )
    /**
     * The last argument only names the property in Moshi's error messages.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> =
        moshi.adapter(Int::class.javaObjectType, emptySet(), "id")
    /**
     * Shared by name, premiered and summary, which are all nullable strings.
     */
    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "name")
    private val nullableTvmazeRatingDtoAdapter: JsonAdapter<TvmazeRatingDto?> =
        moshi.adapter(TvmazeRatingDto::class.java, emptySet(), "rating")
    private val nullableTvmazeImageDtoAdapter: JsonAdapter<TvmazeImageDto?> =
        moshi.adapter(TvmazeImageDto::class.java, emptySet(), "image")

    /**
     * Set on the first fromJson call that lacks a field; being volatile makes the cached value
     * visible to other threads.
     */
    @Volatile
    private var constructorRef: Constructor<TvmazeShowDto>? = null

    override fun fromJson(reader: JsonReader): TvmazeShowDto {
        var id: Int? = null
        var name: String? = null
        var premiered: String? = null
        var rating: TvmazeRatingDto? = null
        var image: TvmazeImageDto? = null
        var summary: String? = null
        // Each bit cleared marks a parameter read from JSON; bits left set use the default value.
        var mask = 0xFFFFFFFF.toInt()

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    id = nullableIntAdapter.fromJson(reader)
                    mask = mask and (1 shl 0).inv()
                }
                1 -> {
                    name = nullableStringAdapter.fromJson(reader)
                    mask = mask and (1 shl 1).inv()
                }
                2 -> {
                    premiered = nullableStringAdapter.fromJson(reader)
                    mask = mask and (1 shl 2).inv()
                }
                3 -> {
                    rating = nullableTvmazeRatingDtoAdapter.fromJson(reader)
                    mask = mask and (1 shl 3).inv()
                }
                4 -> {
                    image = nullableTvmazeImageDtoAdapter.fromJson(reader)
                    mask = mask and (1 shl 4).inv()
                }
                5 -> {
                    summary = nullableStringAdapter.fromJson(reader)
                    mask = mask and (1 shl 5).inv()
                }

                -1 -> {
                    // selectName returns -1 for a name not in options; both the name and its whole
                    // value are consumed so the reader sits at the next key.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Only the low six bits, one per field, are ever cleared, so this value means every key
        // appeared. Example: JSON with only id and name leaves 0xFFFFFFFC, so the reflective
        // branch runs and the other four fields get their defaults.
        return if (mask == 0xFFFFFFC0.toInt()) {
            TvmazeShowDto(
                id = id,
                name = name,
                premiered = premiered,
                rating = rating,
                image = image,
                summary = summary
            )
        } else {
            // The defaults constructor takes the six fields, then the int mask, then a marker
            // argument passed as null.
            val localConstructor = constructorRef
                ?: TvmazeShowDto::class.java.getDeclaredConstructor(
                    Int::class.javaObjectType,
                    String::class.java,
                    String::class.java,
                    TvmazeRatingDto::class.java,
                    TvmazeImageDto::class.java,
                    String::class.java,
                    Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER
                ).also { constructorRef = it }
            localConstructor.newInstance(
                id,
                name,
                premiered,
                rating,
                image,
                summary,
                mask,
                null
            )
        }
    }

    override fun toString(): String = "GeneratedJsonAdapter(TvmazeShowDto)"

    /**
     * Writes every property in the same order as options, sending null values through the nullable
     * adapters; a null top-level value is refused.
     */
    override fun toJson(writer: JsonWriter, value_: TvmazeShowDto?) {
        if (value_ == null) {
            throw NullPointerException(
                "value_ was null! Wrap in .nullSafe() to write nullable values."
            )
        }
        writer.beginObject()
        writer.name("id")
        nullableIntAdapter.toJson(writer, value_.id)
        writer.name("name")
        nullableStringAdapter.toJson(writer, value_.name)
        writer.name("premiered")
        nullableStringAdapter.toJson(writer, value_.premiered)
        writer.name("rating")
        nullableTvmazeRatingDtoAdapter.toJson(writer, value_.rating)
        writer.name("image")
        nullableTvmazeImageDtoAdapter.toJson(writer, value_.image)
        writer.name("summary")
        nullableStringAdapter.toJson(writer, value_.summary)
        writer.endObject()
    }
}
