/*
 * Converts WatchProgressResponse to and from a JSON object with the keys ok, entries, shared and
 * sync, handing each value to an adapter that Moshi supplies at construction. Reading walks the
 * object once and records in a bitmask which of the four keys appeared. If all four were seen, the
 * result comes from the primary constructor; otherwise a reflectively found defaulting constructor
 * fills in the missing ones. Writing emits the four keys in a fixed order.
 */
package com.brivetor.app.data.remote.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

internal class WatchProgressResponseJsonAdapter(moshi: Moshi) : JsonAdapter<WatchProgressResponse>() {
    /**
     * The order of these names fixes the indexes that selectName returns in fromJson, so
     * reordering them means renumbering the when branches.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("ok", "entries", "shared", "sync")

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(), "ok")

    /**
     * One list adapter serves both entries and shared, since both hold WatchProgressDto lists.
     */
    private val listOfWatchProgressDtoAdapter: JsonAdapter<List<WatchProgressDto>> =
        moshi.adapter(
            Types.newParameterizedType(
                List::class.java,
                WatchProgressDto::class.java
            ),
            emptySet(),
            "entries"
        )

    private val nullableProgressSyncFlagsAdapter: JsonAdapter<ProgressSyncFlags?> =
        moshi.adapter(ProgressSyncFlags::class.java, emptySet(), "sync")

    @Volatile
    private var constructorRef: Constructor<WatchProgressResponse>? = null

    override fun fromJson(reader: JsonReader): WatchProgressResponse {
        // Starts with every bit set, and reading key n clears bit n, so a bit still set at the end
        // means that property was absent and must take its declared default.
        var i = -1
        reader.beginObject()
        // When ok is absent this false is still passed, but bit 0 stays set, so the defaulting
        // constructor uses the declared default instead.
        var ok: Boolean? = false
        var entries: List<WatchProgressDto>? = null
        var shared: List<WatchProgressDto>? = null
        var sync: ProgressSyncFlags? = null
        while (reader.hasNext()) {
            // Unknown keys return -1 and are skipped along with their values; a key repeated in
            // the input overwrites the earlier value.
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    ok = booleanAdapter.fromJson(reader)
                    if (ok == null)
                        throw Util.unexpectedNull("ok", "ok", reader)
                    i = i and 1.inv()
                }
                1 -> {
                    entries = listOfWatchProgressDtoAdapter.fromJson(reader)
                    if (entries == null)
                        throw Util.unexpectedNull("entries", "entries", reader)
                    i = i and 2.inv()
                }
                2 -> {
                    shared = listOfWatchProgressDtoAdapter.fromJson(reader)
                    if (shared == null)
                        throw Util.unexpectedNull("shared", "shared", reader)
                    i = i and 4.inv()
                }
                3 -> {
                    // A JSON null is accepted here, unlike the other three keys, and it still
                    // clears bit 3 because the key was present.
                    sync = nullableProgressSyncFlagsAdapter.fromJson(reader)
                    i = i and 8.inv();
                }
            }
        }
        reader.endObject();
        // All four properties were read, so the primary constructor can be used directly
        if (i == -16) {
            return WatchProgressResponse(
                ok!!,
                entries as List<WatchProgressDto>,
                shared as List<WatchProgressDto>,
                sync
            )
        } else {
            // Example: input with only ok and entries leaves i = -1 and ~1 and ~2 = -4, so bits 2
            // and 3 stay set and shared and sync take their defaults. The trailing Int and marker
            // parameters carry the mask and the placeholder that the defaulting constructor
            // expects.
            val localConstructor: Constructor<WatchProgressResponse>? = constructorRef
            val constructor =
                localConstructor ?: WatchProgressResponse::class.java.getDeclaredConstructor(
                    Boolean::class.javaPrimitiveType, List::class.java,
                    List::class.java, ProgressSyncFlags::class.java, Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER
                ).also { constructorRef = it }

            val resultInstance: WatchProgressResponse =
                constructor.newInstance(ok, entries, shared, sync, i, null)

            return resultInstance

        }
    }

    override fun toJson(writer: JsonWriter, value_: WatchProgressResponse?) {
        // Null is rejected rather than written; callers that need null output wrap this adapter
        // with nullSafe.
        if (value_ == null)
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")

        writer.beginObject()
        writer.name("ok")
        booleanAdapter.toJson(writer, value_.ok)
        writer.name("entries")
        listOfWatchProgressDtoAdapter.toJson(writer, value_.entries)
        writer.name("shared")
        listOfWatchProgressDtoAdapter.toJson(writer, value_.shared)
        writer.name("sync")
        // A null sync is passed to the writer as a JSON null, and the writer's null-serialization
        // setting decides whether the key appears.
        nullableProgressSyncFlagsAdapter.toJson(writer, value_.sync)
        writer.endObject()
    }

    /**
     * The builder capacity of 43 equals the length of the returned text.
     */
    override fun toString(): String =
        buildString(43) { append("GeneratedJsonAdapter(WatchProgressResponse)") }
}
