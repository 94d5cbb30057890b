/*
 * Reads and writes TraktWatchedMovieDto as a JSON object with one "movie" key, and hands the
 * nested title to an adapter obtained from the shared Moshi instance. fromJson matches key names
 * against the options table, keeps the movie value and skips every other key. toJson always writes
 * the "movie" key.
 */
package com.brivetor.app.data.remote.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class TraktWatchedMovieDtoJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<TraktWatchedMovieDto>() {
  private val options: JsonReader.Options = JsonReader.Options.of("movie")

  private val nullableTraktTitleDtoAdapter: JsonAdapter<TraktTitleDto?> =
      moshi.adapter<TraktTitleDto?>(TraktTitleDto::class.java, emptySet(), "movie")

  override fun toString(): String = "GeneratedJsonAdapter(TraktWatchedMovieDto)"

  override fun fromJson(reader: JsonReader): TraktWatchedMovieDto {
    var movie: TraktTitleDto? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // selectName returns the key's index in options, or -1 for a key that does not match; a
      // repeated "movie" key overwrites the earlier value.
      when (reader.selectName(options)) {
        0 -> movie = nullableTraktTitleDtoAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return TraktWatchedMovieDto(
        movie = movie,
    )
  }

  override fun toJson(writer: JsonWriter, value_: TraktWatchedMovieDto?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("movie")
    nullableTraktTitleDtoAdapter.toJson(writer, value_.movie)
    writer.endObject()
  }
}
