/*
 * Reads and writes MatchExtraScoreDto as a JSON object with optional "home" and "away" integers.
 * fromJson matches each name against the options table and decodes each value with one shared
 * nullable Int adapter. It also clears one bit in a mask for each key it sees, and that mask then
 * picks between the plain constructor and a cached reflective one that fills in defaults. toJson
 * writes both fields back in a fixed order.
 */
package com.brivetor.app.data.remote.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

public class MatchExtraScoreDtoJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<MatchExtraScoreDto>() {
    private val options: JsonReader.Options = JsonReader.Options.of("home", "away")

    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
        emptySet(), "home")

    @Volatile
    private var constructorRef: Constructor<MatchExtraScoreDto>? = null

    override fun fromJson(reader: JsonReader): MatchExtraScoreDto {
        var home: Int? = null
        var away: Int? = null
        // Starts with every bit set, with bit 0 for home and bit 1 for away; a bit still set at
        // the end means that key never appeared, so its default is used.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    home = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and (1.inv())
                }
                1 -> {
                    away = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and (2.inv())
                }
            }
        }
        reader.endObject()
        // Both keys seen clears only the low two bits; e.g. with only "home" present the mask is
        // 0xfffffffe, which fails this test and takes the reflective path with away defaulted.
        if (mask0 == 0xfffffffc.toInt()) {
            return MatchExtraScoreDto(
                home = home,
                away = away,
            )
        }
        val localConstructor = this.constructorRef ?:
            MatchExtraScoreDto::class.java.getDeclaredConstructor(
            Int::class.javaObjectType,
            Int::class.javaObjectType,
            Int::class.javaPrimitiveType,
            Util.DEFAULT_CONSTRUCTOR_MARKER
        ).also { this.constructorRef = it }
        return localConstructor.newInstance(
            home,
            away,
            mask0,
            null
        )
    }

    override fun toJson(writer: JsonWriter, value_: MatchExtraScoreDto?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("home")
        nullableIntAdapter.toJson(writer, value_.home)
        writer.name("away")
        nullableIntAdapter.toJson(writer, value_.away)
        writer.endObject()
    }

    override fun toString(): String = buildString(40) {
            append("GeneratedJsonAdapter(").append("MatchExtraScoreDto").append(')')
        }
}
