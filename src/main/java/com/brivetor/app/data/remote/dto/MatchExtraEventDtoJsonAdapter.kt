/*
 * Converts between JSON objects and MatchExtraEventDto, whose five fields are nullable strings
 * with declared defaults of null, all handled by one shared String adapter. fromJson clears one
 * mask bit per recognised name. If all five names were seen it calls the constructor directly;
 * otherwise it calls Kotlin's defaults constructor by reflection, cached in constructorRef, so
 * missing names take their null default. toJson writes the five fields in a fixed order.
 */
package com.brivetor.app.data.remote.dto

import java.lang.reflect.Constructor

import kotlin.jvm.internal.DefaultConstructorMarker

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter

class MatchExtraEventDtoJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<MatchExtraEventDto>() {
    /**
     * The index order here is the bit order in mask0: minute is bit 0 (0x01) and other is bit 4
     * (0x10).
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("minute", "kind", "side", "player", "other")

    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "minute")

    @Volatile
    private var constructorRef: Constructor<MatchExtraEventDto>? = null

    override fun fromJson(reader: JsonReader): MatchExtraEventDto {
        var minute: String? = null
        var kind: String? = null
        var side: String? = null
        var player: String? = null
        var other: String? = null
        // No field rejects null here, so every branch stores whatever value was read, and a JSON
        // null clears its bit just as a string does.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // Skipping the value as well as the name keeps the reader aligned on the next
                    // name, even when the unknown value is a nested object.
                    reader.skipValue()
                }
                0 -> {
                    minute = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00000001.inv()
                }
                1 -> {
                    kind = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00000002.inv()
                }
                2 -> {
                    side = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00000004.inv()
                }
                3 -> {
                    player = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00000008.inv()
                }
                4 -> {
                    other = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00000010.inv()
                }
            }
        }
        reader.endObject()
        // Reading all five names clears bits 0 to 4, which turns -1 into 0xFFFFFFE0. If only
        // "other" is missing, mask0 is 0xFFFFFFF0, so parsing takes the reflective path, where bit
        // 4 tells the constructor to apply the null default.
        if (mask0 == 0xffffffe0.toInt()) {
            // All parameters default value are present: invoke the constructor directly.
            return MatchExtraEventDto(
                minute = minute,
                kind = kind,
                side = side,
                player = player,
                other = other
            )
        } else {
            // Reflectively invoke the synthetic defaults constructor.
            @Suppress("UNCHECKED_CAST")
            var localConstructor = constructorRef
            if (localConstructor == null) {
                // The five String parameters are followed by the Int mask and the
                // DefaultConstructorMarker, matching the shape Kotlin gives a defaults
                // constructor.
                localConstructor = MatchExtraEventDto::class.java.getDeclaredConstructor(
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    Int::class.javaPrimitiveType,
                    DefaultConstructorMarker::class.java,
                )
                this.constructorRef = localConstructor
            }
            return localConstructor.newInstance(
                minute,
                kind,
                side,
                player,
                other,
                mask0,
                /* DefaultConstructorMarker */ null,
            )
        }
    }

    /**
     * Rejects a null value; every field, including null ones, is passed through the nullable
     * adapter in options order.
     */
    override fun toJson(writer: JsonWriter, value: MatchExtraEventDto?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("minute")
        nullableStringAdapter.toJson(writer, value.minute)
        writer.name("kind")
        nullableStringAdapter.toJson(writer, value.kind)
        writer.name("side")
        nullableStringAdapter.toJson(writer, value.side)
        writer.name("player")
        nullableStringAdapter.toJson(writer, value.player)
        writer.name("other")
        nullableStringAdapter.toJson(writer, value.other)
        writer.endObject()
    }

    /**
     * The capacity of 40 is exactly the length of the resulting string.
     */
    override fun toString(): String = buildString(40) {
            append("GeneratedJsonAdapter(").append("MatchExtraEventDto").append(')')
        }
}
