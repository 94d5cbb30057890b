/*
 * Converts SubSourceRatingDto to and from a JSON object with the keys good, bad and total. All
 * three go through one nullable Int adapter. fromJson tracks in a bit mask which keys it saw. When
 * all were seen it uses the plain constructor; otherwise it uses the cached reflective defaults
 * constructor. toJson writes the three fields in order.
 */
package com.brivetor.app.data.remote.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class SubSourceRatingDtoJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<SubSourceRatingDto>() {
    /**
     * The positions 0 to 2 here match the when cases and mask bits in fromJson.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of(
            "good",
            "bad",
            "total",
        )

    private val nullableIntAdapter: JsonAdapter<Int?> =
        moshi.adapter(
            Int::class.javaObjectType,
            emptySet(),
            "good",
        )

    @Volatile
    private var constructorRef: Constructor<SubSourceRatingDto>? = null

    override fun fromJson(reader: JsonReader): SubSourceRatingDto {
        reader.beginObject()

        var good1: Int? = null
        var bad1: Int? = null
        var total1: Int? = null
        // Bits 0, 1 and 2 stand for good, bad and total. Each bit is cleared when its key is read,
        // even if the value is null.
        var mask1 = -1

        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    good1 = nullableIntAdapter.fromJson(reader)
                    mask1 = mask1 and (1.inv())
                }

                1 -> {
                    bad1 = nullableIntAdapter.fromJson(reader)
                    mask1 = mask1 and (1 shl 1).inv()
                }

                2 -> {
                    total1 = nullableIntAdapter.fromJson(reader)
                    mask1 = mask1 and (1 shl 2).inv()
                }

                -1 -> {
                    // Unknown keys are skipped along with their values.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }

        reader.endObject()
        // 0xfffffff8 means the three low bits are cleared, so every key appeared.
        if (mask1 == 0xfffffff8.toInt()) {
            return SubSourceRatingDto(
                good = good1,
                bad = bad1,
                total = total1,
            )
        }

        // When a key is missing, its bit stays set and the defaults constructor (three Ints, the
        // mask, the marker) gives that field its declared default of null. For example, if only
        // good is present, the mask is 0xfffffffe, so bad and total default.
        val constructorRef = this.constructorRef ?:
            SubSourceRatingDto::class.java.getDeclaredConstructor(
                    Int::class.javaObjectType,
                    Int::class.javaObjectType,
                    Int::class.javaObjectType,
                    Int::class.javaPrimitiveType!!,
                    Util.DEFAULT_CONSTRUCTOR_MARKER,
                ).also { this.constructorRef = it }

        val localConstructor = constructorRef

        // The constructor is read once into a local, so the call uses the value that was just
        // checked or stored.
        return localConstructor.newInstance(
            good1,
            bad1,
            total1,
            mask1,
            null
        )
    }

    override fun toJson(writer: JsonWriter, value_: SubSourceRatingDto?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("good")
        nullableIntAdapter.toJson(writer, value_.good)
        writer.name("bad")
        nullableIntAdapter.toJson(writer, value_.bad)
        writer.name("total")
        nullableIntAdapter.toJson(writer, value_.total)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(SubSourceRatingDto)"
}
