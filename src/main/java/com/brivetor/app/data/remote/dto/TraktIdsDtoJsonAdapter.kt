/*
 * Converts a TraktIdsDto to and from a JSON object of three optional ids. Reading records in a
 * bitmask which fields appeared and then picks a constructor. If all three were present, it calls
 * the direct constructor. Otherwise it uses the Kotlin defaults constructor, which is looked up by
 * reflection once, cached, and fills in defaults for the missing fields.
 */
package com.brivetor.app.data.remote.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.JsonReader.Options
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

public class TraktIdsDtoJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<TraktIdsDto>() {
  private val options: Options = Options.of("trakt", "imdb", "tmdb")

  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "trakt")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "imdb")

  @Volatile
  private var constructorRef: Constructor<TraktIdsDto>? = null

  public override fun toJson(writer: JsonWriter, value: TraktIdsDto?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("trakt")
    nullableIntAdapter.toJson(writer, value.trakt)
    writer.name("imdb")
    nullableStringAdapter.toJson(writer, value.imdb)
    writer.name("tmdb")
    nullableIntAdapter.toJson(writer, value.tmdb)
    writer.endObject()
  }

  public override fun fromJson(reader: JsonReader): TraktIdsDto {
    // The mask starts with every bit set. Bits 0, 1 and 2 are cleared as trakt, imdb and tmdb are
    // read, so a bit that is still set means that parameter was absent.
    var mask0 = -1
    var trakt: Int? = null
    var imdb: String? = null
    var tmdb: Int? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          trakt = nullableIntAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          imdb = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> {
          tmdb = nullableIntAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffb.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0xfffffff8 is -1 with the low three bits cleared, meaning all three fields were read. For
    // example, if only imdb was read, the mask is 0xfffffffd and the code falls through to the
    // defaults constructor.
    if (mask0 == 0xfffffff8.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      return TraktIdsDto(
          trakt = trakt,
          imdb = imdb,
          tmdb = tmdb
      )
    }
    // Racing threads may each look up the constructor, but they get the same result. @Volatile
    // makes the cached constructor visible to later readers.
    val localConstructor: Constructor<TraktIdsDto> = this.constructorRef ?:
        TraktIdsDto::class.java.getDeclaredConstructor(Int::class.javaObjectType, String::class.java,
        Int::class.javaObjectType, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
        this.constructorRef = it }
    return localConstructor.newInstance(
        trakt,
        imdb,
        tmdb,
        mask0,
        null
    )
  }

  public override fun toString(): String = "GeneratedJsonAdapter(TraktIdsDto)"
}
