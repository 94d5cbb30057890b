/*
 * Reads and writes the JSON form of XtreamLiveStreamDto for Moshi, mapping keys like stream_id and
 * tv_archive_duration onto properties. fromJson walks the object once and decodes each known key
 * with a shared nullable Int or String adapter. For each defaulted property it sees, it clears one
 * bit, and the resulting mask picks between the primary constructor and a cached reflective
 * constructor that fills defaults for missing keys. toJson writes all eight keys in table order.
 */
package com.brivetor.app.data.remote.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

@Suppress("LocalVariableName")
internal class XtreamLiveStreamDtoJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<XtreamLiveStreamDto>() {
    /**
     * Each position here is both a when branch in fromJson and a bit index: num is bit 0 (1), name
     * 1, stream_id 2, and so on up to tv_archive_duration at 7 (0x80).
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of(
            "num",
            "name",
            "stream_id",
            "stream_icon",
            "epg_channel_id",
            "category_id",
            "tv_archive",
            "tv_archive_duration",
        )

    /**
     * Shared by the four Int properties.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> =
        moshi.adapter(Int::class.javaObjectType, emptySet(), "num")

    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "name")

    /**
     * Cached after the first reflective lookup and volatile so other threads see it; a race only
     * repeats the lookup.
     */
    @Volatile
    private var constructorRef: Constructor<XtreamLiveStreamDto>? = null

    override fun fromJson(reader: JsonReader): XtreamLiveStreamDto? {
        var num: Int? = null
        var name: String? = null
        var streamId: Int? = null
        var streamIcon: String? = null
        var epgChannelId: String? = null
        var categoryId: String? = null
        var tvArchive: Int? = null
        var tvArchiveDuration: Int? = null
        // Starts with all bits set and clears one bit per defaulted key read; a repeated key
        // overwrites the earlier value.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown keys are skipped, name and value.
                    reader.skipName()
                    reader.skipValue()
                }

                0 -> {
                    num = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and 1.inv()
                }

                1 -> {
                    // No mask update here or for stream_id: these parameters have no default, so
                    // bits 1 and 2 stay set and a missing key leaves the value null.
                    name = nullableStringAdapter.fromJson(reader)
                }

                2 -> {
                    streamId = nullableIntAdapter.fromJson(reader)
                }

                3 -> {
                    streamIcon = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 8.inv()
                }

                4 -> {
                    epgChannelId = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x10.inv()
                }

                5 -> {
                    categoryId = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x20.inv()
                }

                6 -> {
                    tvArchive = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and 0x40.inv()
                }

                7 -> {
                    tvArchiveDuration = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and 0x80.inv()
                }
            }
        }
        reader.endObject()
        // Every defaulted property was read, so the primary constructor can be used directly.
        return if (mask0 == 0xFFFFFF06.toInt()) {
            // Reached when mask0 equals 0xFFFFFF06, meaning bits 0 and 3 to 7 were cleared and
            // only the never-cleared bits 1 and 2 remain, so all six defaulted keys were present.
            XtreamLiveStreamDto(
                num = num,
                name = name,
                streamId = streamId,
                streamIcon = streamIcon,
                epgChannelId = epgChannelId,
                categoryId = categoryId,
                tvArchive = tvArchive,
                tvArchiveDuration = tvArchiveDuration,
            )
        } else {
            // The synthetic defaults constructor takes the eight values, the mask and a null
            // marker. For example, an object holding only name and stream_id leaves mask0 at -1,
            // so all six defaulted properties take their defaults, which are null here, while name
            // and streamId keep the parsed values.
            val localConstructor =
                constructorRef ?: XtreamLiveStreamDto::class.java.getDeclaredConstructor(
                    Int::class.javaObjectType,
                    String::class.java,
                    Int::class.javaObjectType,
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    Int::class.javaObjectType,
                    Int::class.javaObjectType,
                    Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER,
                ).also { constructorRef = it }
            localConstructor.newInstance(
                num,
                name,
                streamId,
                streamIcon,
                epgChannelId,
                categoryId,
                tvArchive,
                tvArchiveDuration,
                mask0,
                null,
            )
        }
    }

    override fun toJson(
        writer: JsonWriter,
        value_: XtreamLiveStreamDto?,
    ): Unit =
        with(writer) {
            if (value_ == null) {
                throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
            }
            beginObject()
            // Every property is written, nulls included, and the writer keeps null values only
            // when serializeNulls is set.
            name("num")
            nullableIntAdapter.toJson(writer, value_.num)
            name("name")
            nullableStringAdapter.toJson(writer, value_.name)
            name("stream_id")
            nullableIntAdapter.toJson(writer, value_.streamId)
            name("stream_icon")
            nullableStringAdapter.toJson(writer, value_.streamIcon)
            name("epg_channel_id")
            nullableStringAdapter.toJson(writer, value_.epgChannelId)
            name("category_id")
            nullableStringAdapter.toJson(writer, value_.categoryId)
            name("tv_archive")
            nullableIntAdapter.toJson(writer, value_.tvArchive)
            name("tv_archive_duration")
            nullableIntAdapter.toJson(writer, value_.tvArchiveDuration)
            endObject()
        }

    override fun toString(): String = "GeneratedJsonAdapter(${"XtreamLiveStreamDto"})"
}
