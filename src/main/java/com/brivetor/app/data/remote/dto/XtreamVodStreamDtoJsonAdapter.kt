/*
 * Converts XtreamVodStreamDto to and from JSON with Moshi. Writing emits all eleven keys in a
 * fixed order through two shared value adapters. Reading walks the object once, stores each
 * recognised key's value in a local, and clears one bit for each defaulted parameter it sees.
 * After the object closes, that bitmask decides between the plain constructor and Kotlin's
 * synthetic defaults constructor, which is looked up by reflection once and then cached.
 */
package com.brivetor.app.data.remote.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.`internal`.Util
import java.lang.reflect.Constructor

public class XtreamVodStreamDtoJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<XtreamVodStreamDto>() {
    /**
     * The order matters because selectName returns the index of the matched name, and the when
     * branches and mask bits in fromJson are keyed to those indexes.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "num",
        "name",
        "stream_id",
        "stream_icon",
        "category_id",
        "rating",
        "container_extension",
        "plot",
        "genre",
        "releaseDate",
        "added",
    )

    /**
     * Shared by num and streamId.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
            emptySet(), "num")

    /**
     * Shared by all nine String properties.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
            emptySet(), "name")

    /**
     * Filled on the first read that leaves a defaulted key absent. Volatile so a constructor
     * stored by one thread is visible to others; concurrent first reads may each look it up, and
     * the last write wins.
     */
    @Volatile
    private var constructorRef: Constructor<XtreamVodStreamDto>? = null

    /**
     * A null root value is rejected with an exception instead of being written.
     */
    public override fun toJson(writer: JsonWriter, value_: XtreamVodStreamDto?): Unit {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        // Every property is passed on, nulls included; whether a null key appears in the output is
        // left to the nullable adapters and the writer.
        writer.beginObject()
        writer.name("num")
        nullableIntAdapter.toJson(writer, value_.num)

        writer.name("name")
        nullableStringAdapter.toJson(writer, value_.name)

        writer.name("stream_id")
        nullableIntAdapter.toJson(writer, value_.streamId)

        writer.name("stream_icon")
        nullableStringAdapter.toJson(writer, value_.streamIcon)

        writer.name("category_id")
        nullableStringAdapter.toJson(writer, value_.categoryId)

        writer.name("rating")
        nullableStringAdapter.toJson(writer, value_.rating)

        writer.name("container_extension")
        nullableStringAdapter.toJson(writer, value_.containerExtension)

        writer.name("plot")
        nullableStringAdapter.toJson(writer, value_.plot)

        writer.name("genre")
        nullableStringAdapter.toJson(writer, value_.genre)

        writer.name("releaseDate")
        nullableStringAdapter.toJson(writer, value_.releaseDate)

        writer.name("added")
        nullableStringAdapter.toJson(writer, value_.added)

        writer.endObject()
    }

    /**
     * Locals start as null, so a missing key without a default, such as name, ends up null in the
     * result.
     */
    public override fun fromJson(reader: JsonReader): XtreamVodStreamDto? {
        var num: Int? = null
        var name: String? = null
        var streamId: Int? = null
        var streamIcon: String? = null
        var categoryId: String? = null
        var rating: String? = null
        var containerExtension: String? = null
        var plot: String? = null
        var genre: String? = null
        var releaseDate: String? = null
        var added: String? = null
        // Each cleared bit marks a parameter with a default value that was present in the JSON.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            // A repeated key overwrites the earlier value, and its mask bit simply stays cleared.
            when (reader.selectName(options)) {
                0 -> {
                    num = nullableIntAdapter.fromJson(reader)
                    // Bit 0 matches num, the first constructor parameter. Each defaulted field
                    // clears the bit at its parameter position, so streamIcon, at position 3,
                    // clears bit 3 with 0xfffffff7.
                    mask0 = mask0 and 0xfffffffe.toInt()
                }

                // name and streamId have no default, so reading them touches no bit.
                1 -> name = nullableStringAdapter.fromJson(reader)

                2 -> streamId = nullableIntAdapter.fromJson(reader)

                3 -> {
                    streamIcon = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffff7.toInt()
                }

                4 -> {
                    categoryId = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffffef.toInt()
                }

                5 -> {
                    rating = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffffdf.toInt()
                }

                6 -> {
                    containerExtension = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffffbf.toInt()
                }

                7 -> {
                    plot = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffff7f.toInt()
                }

                8 -> {
                    genre = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffeff.toInt()
                }

                9 -> {
                    releaseDate = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffdff.toInt()
                }

                10 -> {
                    added = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffbff.toInt()
                }

                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // skipValue also consumes a whole nested object or array, so unknown
                    // structured values do not derail the loop.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // 0xfffff806 is -1 with bits 0 and 3 to 10 cleared, meaning every defaulted key was
        // present; bits 1, 2 and 11 upward are never touched. For example, an object missing only
        // "plot" leaves bit 7 set, so mask0 is 0xfffff886 and the else branch runs.
        if (mask0 == 0xfffff806.toInt()) {
            // All parameters with defaults were set, so the primary constructor can be used.
            return XtreamVodStreamDto(
                num = num,
                name = name,
                streamId = streamId,
                streamIcon = streamIcon,
                categoryId = categoryId,
                rating = rating,
                containerExtension = containerExtension,
                plot = plot,
                genre = genre,
                releaseDate = releaseDate,
                added = added,
            )
        } else {
            // Use the synthetic defaults constructor so missing parameters take their default values.
            val localConstructor: Constructor<XtreamVodStreamDto> = this.constructorRef
                ?: XtreamVodStreamDto::class.java.getDeclaredConstructor(
                    Int::class.javaObjectType,
                    String::class.java,
                    Int::class.javaObjectType,
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER,
                ).also { this.constructorRef = it }
            // The mask tells the synthetic constructor which arguments to replace with their
            // defaults, and the final null fills its DefaultConstructorMarker slot.
            return localConstructor.newInstance(
                num,
                name,
                streamId,
                streamIcon,
                categoryId,
                rating,
                containerExtension,
                plot,
                genre,
                releaseDate,
                added,
                mask0,
                null,
            )
        }
    }

    /**
     * Produces "GeneratedJsonAdapter(XtreamVodStreamDto)", which is 21 + 18 + 1 = 40 characters,
     * exactly the initial capacity given.
     */
    public override fun toString(): String = buildString(40) {
            append("GeneratedJsonAdapter(").append("XtreamVodStreamDto").append(')') }
}
