/*
 * Moshi adapter for TraktScrobbleEpisodeDto that writes season then number as JSON ints and reads
 * them back in any key order. Both properties are required and have no defaults, so fromJson needs
 * no bitmask or reflective constructor. It collects each value, skips unknown keys, and builds the
 * object directly once the object closes.
 */
package com.brivetor.app.data.remote.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class TraktScrobbleEpisodeDtoJsonAdapter(moshi: Moshi) : JsonAdapter<TraktScrobbleEpisodeDto>() {
    private val options: JsonReader.Options = JsonReader.Options.of("season", "number")
    /**
     * This adapter is for the primitive Int, yet fromJson still returns a nullable result, hence
     * the null checks below.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "season")
    override fun toJson(writer: JsonWriter, value_: TraktScrobbleEpisodeDto?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("season")
        intAdapter.toJson(writer, value_.season)
        writer.name("number")
        intAdapter.toJson(writer, value_.number)
        writer.endObject()
    }

    override fun toString(): String {
        return buildString(45) { append("GeneratedJsonAdapter(TraktScrobbleEpisodeDto)") }
    }

    override fun fromJson(reader: JsonReader): TraktScrobbleEpisodeDto {
        reader.beginObject()
        var season: Int? = null
        var number: Int? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    season = intAdapter.fromJson(reader)
                    // A JSON null for season throws immediately instead of being stored.
                    if (season == null) {
                        throw Util.unexpectedNull("season", "season", reader)
                    }
                }
                1 -> {
                    number = intAdapter.fromJson(reader)
                    if (number == null) {
                        throw Util.unexpectedNull("number", "number", reader)
                    }
                }
            }
        }
        reader.endObject()
        // A key absent from the input leaves its variable null and throws missingProperty here;
        // for example, {"season":1} fails on number.
        return TraktScrobbleEpisodeDto(
            season = season ?: throw Util.missingProperty("season", "season", reader),
            number = number ?: throw Util.missingProperty("number", "number", reader),
        )
    }
}
