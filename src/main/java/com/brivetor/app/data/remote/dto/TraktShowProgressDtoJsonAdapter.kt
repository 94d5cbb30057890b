/*
 * Reads and writes TraktShowProgressDto using the keys last_watched_at, last_episode and
 * next_episode. The two episode fields share one TraktEpisodeRefDto adapter. fromJson collects the
 * values and a bit mask of the keys it saw. It builds the object directly when all three are
 * present, or otherwise through a cached reflective constructor that gives each missing field its
 * null default. Keys outside these three are skipped, and toJson writes all three names in a fixed
 * order.
 */
package com.brivetor.app.data.remote.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.`internal`.Util
import java.lang.reflect.Constructor

public class TraktShowProgressDtoJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<TraktShowProgressDto>() {
    /**
     * This order fixes the selectName indices 0 to 2 that the when below relies on.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("last_watched_at", "last_episode",
        "next_episode")

    private val nullableStringAdapter: JsonAdapter<String?> =
            moshi.adapter(String::class.java, emptySet(), "lastWatchedAt")

    /**
     * One adapter handles both lastEpisode and nextEpisode.
     */
    private val nullableTraktEpisodeRefDtoAdapter: JsonAdapter<TraktEpisodeRefDto?> =
            moshi.adapter(TraktEpisodeRefDto::class.java, emptySet(), "lastEpisode")

    /**
     * Filled the first time the defaults path runs; it is volatile so other threads can reuse it.
     */
    @Volatile
    private var constructorRef: Constructor<TraktShowProgressDto>? = null

    public override fun fromJson(reader: JsonReader): TraktShowProgressDto? {
        var lastWatchedAt: String? = null
        var lastEpisode: TraktEpisodeRefDto? = null
        var nextEpisode: TraktEpisodeRefDto? = null
        // Each known key clears one bit: last_watched_at 1, last_episode 2, next_episode 4. A
        // duplicate key overwrites the value and leaves its bit cleared.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // lastWatchedAt
                    lastWatchedAt = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (1.inv())
                }
                1 -> {
                    // lastEpisode
                    lastEpisode = nullableTraktEpisodeRefDtoAdapter.fromJson(reader)
                    mask0 = mask0 and (2.inv())
                }
                2 -> {
                    // nextEpisode
                    nextEpisode = nullableTraktEpisodeRefDtoAdapter.fromJson(reader)
                    mask0 = mask0 and (4.inv())
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Only -8 (0xfffffff8) shows that every key was read.
        if (mask0 == 0xfffffff8.toInt()) {
            @Suppress("UNCHECKED_CAST")
            return TraktShowProgressDto(
                lastWatchedAt = lastWatchedAt,
                lastEpisode = lastEpisode,
                nextEpisode = nextEpisode,
            )
        } else {
            // Example: a body with only next_episode leaves mask0 at -5, so lastWatchedAt and
            // lastEpisode keep their null defaults through the mask passed below.
            @Suppress("UNCHECKED_CAST")
            val localConstructor: Constructor<TraktShowProgressDto> =
                    this.constructorRef ?:
                    TraktShowProgressDto::class.java.getDeclaredConstructor(String::class.java,
                            TraktEpisodeRefDto::class.java, TraktEpisodeRefDto::class.java,
                            Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER,)
                            .also {
                this.constructorRef = it
            }
            return localConstructor.newInstance(
                lastWatchedAt,
                lastEpisode,
                nextEpisode,
                mask0,
                null,)
        }
    }

    /**
     * A null value throws NullPointerException, so nullable use needs nullSafe().
     */
    public override fun toJson(writer: JsonWriter, value_: TraktShowProgressDto?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("last_watched_at")
        nullableStringAdapter.toJson(writer, value_.lastWatchedAt)
        writer.name("last_episode")
        nullableTraktEpisodeRefDtoAdapter.toJson(writer, value_.lastEpisode)
        writer.name("next_episode")
        nullableTraktEpisodeRefDtoAdapter.toJson(writer, value_.nextEpisode)
        writer.endObject()
    }

    public override fun toString(): String = buildString(capacity = 42) {
        append("GeneratedJsonAdapter").append('(').append("TraktShowProgressDto")
            .append(')')
    }
}
