/*
 * Converts TraktWatchedSeasonDto to and from JSON, handing the number to an Int adapter and
 * episodes to a List adapter built from Moshi. fromJson records in a bit mask which fields with
 * defaults appeared. It then calls either the plain constructor or Kotlin's default-argument
 * constructor, which it looks up once by reflection and caches in constructorRef.
 */
package com.brivetor.app.data.remote.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class TraktWatchedSeasonDtoJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<TraktWatchedSeasonDto>() {
  @Volatile
  private var constructorRef: Constructor<TraktWatchedSeasonDto>? = null

  private val options: JsonReader.Options = JsonReader.Options.of("number", "episodes")

  private val nullableIntAdapter: JsonAdapter<Int?> =
      moshi.adapter<Int?>(Int::class.javaObjectType, emptySet(), "number")

  private val nullableListOfTraktWatchedEpisodeDtoAdapter:
      JsonAdapter<List<TraktWatchedEpisodeDto>?> =
      moshi.adapter<List<TraktWatchedEpisodeDto>?>(
          Types.newParameterizedType(List::class.java, TraktWatchedEpisodeDto::class.java),
          emptySet(), "episodes")

  override fun toString(): String = "GeneratedJsonAdapter(TraktWatchedSeasonDto)"

  override fun fromJson(reader: JsonReader): TraktWatchedSeasonDto {
    var number: Int? = null
    var episodes: List<TraktWatchedEpisodeDto>? = null
    // All bits start set, and a set bit tells the default-argument constructor to use that
    // parameter's default; bit 1 belongs to episodes.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> number = nullableIntAdapter.fromJson(reader)
        1 -> {
          episodes = nullableListOfTraktWatchedEpisodeDtoAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0xfffffffd means only bit 1 was cleared, so episodes was present and every argument is
    // known. Example: {"number":2} leaves mask0 at -1, so the reflective constructor runs and
    // episodes takes its null default.
    return if (mask0 == 0xfffffffd.toInt()) {
      TraktWatchedSeasonDto(
          number = number,
          episodes = episodes,
      )
    } else {
      @Suppress("UNCHECKED_CAST")
      val localConstructor: Constructor<TraktWatchedSeasonDto> = this.constructorRef ?:
          TraktWatchedSeasonDto::class.java.getDeclaredConstructor(Int::class.javaObjectType,
          List::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
          this.constructorRef = it }
      localConstructor.newInstance(
          number,
          episodes,
          mask0,
          null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value_: TraktWatchedSeasonDto?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("number")
    nullableIntAdapter.toJson(writer, value_.number)
    writer.name("episodes")
    nullableListOfTraktWatchedEpisodeDtoAdapter.toJson(writer, value_.episodes)
    writer.endObject()
  }
}
