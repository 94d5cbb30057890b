/*
 * Converts MatchExtraStatDto to and from a JSON object with four optional string fields: key,
 * label, home and away. All four go through one shared nullable String adapter. fromJson records
 * in a bitmask which names it saw, so fields absent from the input fall back to their declared
 * defaults. Unknown names are skipped, and a repeated name overwrites the earlier value.
 */
package com.brivetor.app.data.remote.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

public class MatchExtraStatDtoJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<MatchExtraStatDto>() {
    private val options: JsonReader.Options = JsonReader.Options.of("key", "label", "home", "away")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
        emptySet(), "key")

    /**
     * Holds the Kotlin defaults constructor, looked up once and cached; it is volatile so a
     * constructor stored by one thread is visible to others, and a race only causes a repeated
     * lookup.
     */
    @Volatile
    private var constructorRef: Constructor<MatchExtraStatDto>? = null

    override fun fromJson(reader: JsonReader): MatchExtraStatDto {
        var key: String? = null
        var label: String? = null
        var home: String? = null
        var away: String? = null
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    key = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (1.inv())
                }
                1 -> {
                    label = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (2.inv())
                }
                2 -> {
                    home = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (4.inv())
                }
                3 -> {
                    away = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (8.inv())
                }
            }
        }
        reader.endObject()
        // 0xfffffff0 means all four keys were read, so the ordinary constructor is enough; with
        // only key and label present the mask is 0xfffffffc, and home and away take their null
        // defaults.
        if (mask0 == 0xfffffff0.toInt()) {
            return MatchExtraStatDto(
                key = key,
                label = label,
                home = home,
                away = away,
            )
        }
        val localConstructor = this.constructorRef ?:
            MatchExtraStatDto::class.java.getDeclaredConstructor(
            String::class.java,
            String::class.java,
            String::class.java,
            String::class.java,
            Int::class.javaPrimitiveType,
            Util.DEFAULT_CONSTRUCTOR_MARKER
        ).also { this.constructorRef = it }
        // The mask tells the defaults constructor which parameters to replace with defaults, one
        // bit per field in declaration order; the final null fills the marker parameter.
        return localConstructor.newInstance(
            key,
            label,
            home,
            away,
            mask0,
            null
        )
    }

    override fun toJson(writer: JsonWriter, value_: MatchExtraStatDto?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("key")
        nullableStringAdapter.toJson(writer, value_.key)
        writer.name("label")
        nullableStringAdapter.toJson(writer, value_.label)
        writer.name("home")
        nullableStringAdapter.toJson(writer, value_.home)
        writer.name("away")
        nullableStringAdapter.toJson(writer, value_.away)
        writer.endObject()
    }

    override fun toString(): String = buildString(39) {
            append("GeneratedJsonAdapter(").append("MatchExtraStatDto").append(')')
        }
}
