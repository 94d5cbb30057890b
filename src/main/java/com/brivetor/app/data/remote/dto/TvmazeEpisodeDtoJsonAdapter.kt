/*
 * Converts TvmazeEpisodeDto to and from a JSON object with eight known keys. Each value is handed
 * to a nested adapter that is fetched from the Moshi instance once, when the adapter is built.
 * fromJson accepts the keys in any order and records in a bitmask which ones it saw. If all eight
 * were seen it calls the plain constructor; otherwise it calls the Kotlin defaults constructor
 * through reflection and caches that constructor in constructorRef. toJson writes the eight keys
 * in a fixed order.
 */
package com.brivetor.app.data.remote.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class TvmazeEpisodeDtoJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<TvmazeEpisodeDto>() {
  /**
   * Option indexes 0 to 7 must line up with the when branches in fromJson and with the mask bits 1
   * to 128. If this list is reordered without changing both, values land in the wrong fields.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("season", "number", "name",
      "airdate", "runtime", "rating", "image", "summary")

  /**
   * A single nullable Int adapter is shared by season, number and runtime.
   */
  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "season")

  /**
   * A single nullable String adapter is shared by name, airdate and summary.
   */
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "name")

  private val nullableTvmazeRatingDtoAdapter: JsonAdapter<TvmazeRatingDto?> =
      moshi.adapter(TvmazeRatingDto::class.java, emptySet(), "rating")

  private val nullableTvmazeImageDtoAdapter: JsonAdapter<TvmazeImageDto?> =
      moshi.adapter(TvmazeImageDto::class.java, emptySet(), "image")

  /**
   * Volatile, so a constructor looked up on one thread is visible to other threads. Two threads
   * racing here only repeat the lookup and store an equivalent Constructor.
   */
  @Volatile
  private var constructorRef: Constructor<TvmazeEpisodeDto>? = null

  override fun fromJson(reader: JsonReader): TvmazeEpisodeDto {
    var season: Int? = null
    var number: Int? = null
    var name: String? = null
    var airdate: String? = null
    var runtime: Int? = null
    var rating: TvmazeRatingDto? = null
    var image: TvmazeImageDto? = null
    var summary: String? = null
    // Each cleared bit marks a constructor parameter that was present in the JSON.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      // selectName returns the key's index in options, or -1 for a name it does not know.
      when (reader.selectName(options)) {
        0 -> {
          // An explicit JSON null also clears the bit, so it counts as present and is passed
          // straight to the constructor.
          season = nullableIntAdapter.fromJson(reader)
          mask0 = mask0 and 1.inv()
        }
        1 -> {
          number = nullableIntAdapter.fromJson(reader)
          mask0 = mask0 and 2.inv()
        }
        2 -> {
          name = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 4.inv()
        }
        3 -> {
          airdate = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 8.inv()
        }
        4 -> {
          runtime = nullableIntAdapter.fromJson(reader)
          mask0 = mask0 and 16.inv()
        }
        5 -> {
          rating = nullableTvmazeRatingDtoAdapter.fromJson(reader)
          mask0 = mask0 and 32.inv()
        }
        6 -> {
          image = nullableTvmazeImageDtoAdapter.fromJson(reader)
          mask0 = mask0 and 64.inv()
        }
        7 -> {
          summary = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 128.inv()
        }
        -1 -> {
          // An unknown key is skipped together with its whole value, including nested objects or
          // arrays, so extra fields in the input do not stop parsing.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // This compare is true only when all eight low bits were cleared, and in that case no
    // reflection is used.
    return if (mask0 == 0xFFFFFF00.toInt()) {
      TvmazeEpisodeDto(
        season = season,
        number = number,
        name = name,
        airdate = airdate,
        runtime = runtime,
        rating = rating,
        image = image,
        summary = summary,
      )
    } else {
      // Missing values take their defaults through the synthetic defaults constructor.
      val localConstructor: Constructor<TvmazeEpisodeDto> = this.constructorRef ?:
          TvmazeEpisodeDto::class.java.getDeclaredConstructor(Int::class.javaObjectType,
          Int::class.javaObjectType, String::class.java, String::class.java,
          Int::class.javaObjectType, TvmazeRatingDto::class.java, TvmazeImageDto::class.java,
          String::class.java, Int::class.java, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
          // The lookup happens once per adapter instance; later calls reuse the cached
          // Constructor.
          this.constructorRef = it
        }
      // mask0 fills the Int parameter, and the constructor uses the default for every parameter
      // whose bit is still set. The trailing null fills the DefaultConstructorMarker slot.
      localConstructor.newInstance(
        season,
        number,
        name,
        airdate,
        runtime,
        rating,
        image,
        summary,
        mask0,
        null,
      )
    }
  }

  override fun toJson(writer: JsonWriter, value_: TvmazeEpisodeDto?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // All eight keys are always passed to the writer, and nulls go through the nested adapters.
    // Whether a null-valued key actually appears in the output depends on the writer's
    // serializeNulls setting.
    writer.beginObject()
    writer.name("season")
    nullableIntAdapter.toJson(writer, value_.season)
    writer.name("number")
    nullableIntAdapter.toJson(writer, value_.number)
    writer.name("name")
    nullableStringAdapter.toJson(writer, value_.name)
    writer.name("airdate")
    nullableStringAdapter.toJson(writer, value_.airdate)
    writer.name("runtime")
    nullableIntAdapter.toJson(writer, value_.runtime)
    writer.name("rating")
    nullableTvmazeRatingDtoAdapter.toJson(writer, value_.rating)
    writer.name("image")
    nullableTvmazeImageDtoAdapter.toJson(writer, value_.image)
    writer.name("summary")
    nullableStringAdapter.toJson(writer, value_.summary)
    writer.endObject()
  }

  /**
   * The capacity of 38 is exactly the length of GeneratedJsonAdapter(TvmazeEpisodeDto): 20 + 1 +
   * 16 + 1.
   */
  override fun toString(): String = buildString(38) {
    append("GeneratedJsonAdapter").append('(').append("TvmazeEpisodeDto").append(')')
  }
}
