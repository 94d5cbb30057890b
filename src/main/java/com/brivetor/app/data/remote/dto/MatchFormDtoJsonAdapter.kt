/*
 * Reads and writes MatchFormDto as a JSON object with six keys. fromJson walks the object once. It
 * matches each name against options, decodes the value with the string or boolean adapter, and
 * clears that field's bit in a mask; unknown keys are skipped. When every key was seen it calls
 * the constructor directly. Otherwise it builds the object through a reflectively found defaults
 * constructor, cached in constructorRef, so absent fields keep their declared defaults. toJson
 * writes all six keys in a fixed order.
 */
package com.brivetor.app.data.remote.dto

import java.lang.reflect.Constructor

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

import com.squareup.moshi.internal.Util

class MatchFormDtoJsonAdapter(moshi: Moshi) : JsonAdapter<MatchFormDto>() {

    /**
     * selectName returns a name's index in this list, or -1 for any other name, so the order here
     * must match the branches in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "result", "opponent", "score", "date", "home", "competition",
    )

    /**
     * One string adapter serves all five string fields; the field name passed here only labels the
     * lookup.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(
        String::class.java, emptySet(), "result",
    )

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(
        Boolean::class.java, emptySet(), "home",
    )

    /**
     * Filled on the first partial object. Concurrent first calls may each look the constructor up,
     * and the later write just stores an equivalent one.
     */
    @Volatile
    private var constructorRef: Constructor<MatchFormDto>? = null

    @Suppress("UNCHECKED_CAST", "PLATFORM_CLASS_MAPPED_TO_KOTLIN")
    override fun fromJson(reader: JsonReader): MatchFormDto {
        var result: String? = null
        var opponent: String? = null
        var score: String? = null
        var date: String? = null
        var home: Boolean = false
        // Bit mask of fields not yet seen. It starts with every bit set, and each branch clears
        // one bit, from 1 for result to 0x20 for competition.
        var i: Int = -1
        var competition: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    result = nullableStringAdapter.fromJson(reader)
                    i = i and (1.inv())
                }
                1 -> {
                    opponent = nullableStringAdapter.fromJson(reader)
                    i = i and (2.inv())
                }
                2 -> {
                    score = nullableStringAdapter.fromJson(reader)
                    i = i and (4.inv())
                }
                3 -> {
                    date = nullableStringAdapter.fromJson(reader)
                    i = i and (8.inv())
                }
                4 -> {
                    // An explicit JSON null for home throws, while a missing home key only leaves
                    // its bit set and the false placeholder unused.
                    home = booleanAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("home", "home", reader)
                    i = i and 0x10.inv()
                }
                5 -> {
                    competition = nullableStringAdapter.fromJson(reader)
                    i = i and 0x20.inv()
                }
            }
        }
        reader.endObject()
        // -64 is -1 with the low six bits cleared, so this holds only when all six keys were
        // present.
        if (i == -64) {
            return MatchFormDto(
                result = result, opponent = opponent, score = score, date = date,
                home = home, competition = competition,
            )
        }
        // Example: JSON with only result and home gives i = -1 & ~1 & ~0x10 = -18. The defaults
        // constructor reads the still-set bits for opponent, score, date and competition and
        // substitutes their defaults for the nulls passed in.
        val localConstructor = constructorRef ?: MatchFormDto::class.java
            .getDeclaredConstructor(
                String::class.java, String::class.java, String::class.java,
                String::class.java, Boolean::class.javaPrimitiveType,
                String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER,
            )
            .also { constructorRef = it }
        return localConstructor.newInstance(
            result, opponent, score, date, home, competition, i, null,
        )
    }

    override fun toJson(writer: JsonWriter, value_: MatchFormDto?) {
        value_ ?: throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        // Null strings are still handed to the string adapter after their name; the writer's null
        // settings decide whether such a pair is emitted.
        writer.name("result")
        nullableStringAdapter.toJson(writer, value_.result)
        writer.name("opponent")
        nullableStringAdapter.toJson(writer, value_.opponent)
        writer.name("score")
        nullableStringAdapter.toJson(writer, value_.score)
        writer.name("date")
        nullableStringAdapter.toJson(writer, value_.date)
        writer.name("home")
        booleanAdapter.toJson(writer, value_.home)
        writer.name("competition")
        nullableStringAdapter.toJson(writer, value_.competition)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(MatchFormDto)"
}
