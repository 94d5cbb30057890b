/*
 * Converts MatchPeriodsDto to and from JSON with Moshi's streaming reader and writer. fromJson
 * reads the object once, keeps each known field, and clears that field's bit in an int mask. It
 * then builds the DTO directly if all four fields were read. Otherwise it uses the reflective
 * default-argument constructor, so the Kotlin defaults fill the missing fields.
 */
package com.brivetor.app.data.remote.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class MatchPeriodsDtoJsonAdapter(moshi: Moshi) : JsonAdapter<MatchPeriodsDto>() {

    /**
     * These name indices must match the when branches in fromJson: 0 label, 1 names, 2 home, 3
     * away.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("label", "names", "home", "away")

    private val nullableStringAdapter = moshi.adapter<String>(String::class.java, emptySet(), "label")
    private val listOfStringAdapter = moshi.adapter<List<String>>(
        com.squareup.moshi.Types.newParameterizedType(List::class.java, String::class.java),
        emptySet(),
        "names",
    )
    private val listOfNullableStringAdapter = moshi.adapter<List<String?>>(
        com.squareup.moshi.Types.newParameterizedType(List::class.java, String::class.java),
        emptySet(),
        "home",
    )

    override fun fromJson(reader: JsonReader): MatchPeriodsDto {
        var label: String? = null
        var names: List<String>? = null
        var home: List<String?>? = null
        var away: List<String?>? = null

        reader.beginObject()
        // Every bit starts set, and reading field i clears bit i, so any bit still set marks a
        // parameter that takes its declared default.
        var mask = -1

        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    label = nullableStringAdapter.fromJson(reader)
                    mask = mask and (1 shl 0).inv()
                }
                1 -> {
                    // A JSON null for names, home or away throws an error that carries the
                    // reader's path; it does not fall back to the empty-list default.
                    names = listOfStringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("names", "names", reader)
                    mask = mask and (1 shl 1).inv()
                }
                2 -> {
                    home = listOfNullableStringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("home", "home", reader)
                    mask = mask and (1 shl 2).inv()
                }
                3 -> {
                    away = listOfNullableStringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("away", "away", reader)
                    mask = mask and (1 shl 3).inv()
                }
                -1 -> {
                    // selectName returns -1 for unknown keys, and each one is skipped along with
                    // its value.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // -16 means the low four bits were cleared, so every field was read. For example, if only
        // label and names are present the mask is -4, and home and away become empty lists.
        if (mask == -16) {
            return MatchPeriodsDto(
                label = label,
                names = names!!,
                home = home!!,
                away = away!!,
            )
        } else {
            val ctor = this.constructorRef
                ?: MatchPeriodsDto::class.java
                    .getDeclaredConstructor(
                        String::class.java,
                        List::class.java,
                        List::class.java,
                        List::class.java,
                        Int::class.javaPrimitiveType,
                        Util.DEFAULT_CONSTRUCTOR_MARKER,
                    )
                    .also { constructorRef = it }
            // The mask tells the constructor which parameters to default, and the trailing null
            // fills its marker parameter.
            return ctor.newInstance(label, names, home, away, mask, null)
        }
    }

    @Volatile
    private var constructorRef: Constructor<MatchPeriodsDto>? = null

    override fun toJson(writer: JsonWriter, value_: MatchPeriodsDto?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("label"); nullableStringAdapter.toJson(writer, value_.label)
        writer.name("names"); listOfStringAdapter.toJson(writer, value_.names)
        writer.name("home"); listOfNullableStringAdapter.toJson(writer, value_.home)
        writer.name("away"); listOfNullableStringAdapter.toJson(writer, value_.away)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(MatchPeriodsDto)"
}
