/*
 * Converts TmdbKeywordsDto to and from a JSON object whose keywords and results arrays share one
 * list adapter. fromJson clears mask bit 0 for keywords and bit 1 for results, skips other keys,
 * and rejects an explicit JSON null for either. When both keys were read it uses the constructor
 * directly. Otherwise the mask tells the reflectively found, cached default-argument constructor
 * which lists to fill with defaults.
 */
package com.brivetor.app.data.remote.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class TmdbKeywordsDtoJsonAdapter(
  moshi: Moshi
) : JsonAdapter<TmdbKeywordsDto>() {
  private val options: JsonReader.Options = JsonReader.Options.of("keywords", "results")

  private val listOfTmdbKeywordDtoAdapter: JsonAdapter<List<TmdbKeywordDto>> =
      moshi.adapter<List<TmdbKeywordDto>>(Types.newParameterizedType(List::class.java,
      TmdbKeywordDto::class.java), emptySet(), "keywords")

  @Volatile
  private var constructorRef: Constructor<TmdbKeywordsDto>? = null

  /**
   * Capacity 37 equals the length of "GeneratedJsonAdapter(TmdbKeywordsDto)": 21 + 15 + 1.
   */
  override fun toString(): String = buildString(37) {
      append("GeneratedJsonAdapter(").append("TmdbKeywordsDto").append(')') }

  override fun fromJson(reader: JsonReader): TmdbKeywordsDto {
    var keywords: List<TmdbKeywordDto>? = null
    var results: List<TmdbKeywordDto>? = null
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // An explicit null fails here with the key name and reader path, rather than falling
          // back to the empty default.
          keywords = listOfTmdbKeywordDtoAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("keywords", "keywords", reader)
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          results = listOfTmdbKeywordDtoAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("results", "results", reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // An object with keywords only leaves mask0 at 0xfffffffd with bit 1 set, so results becomes
    // an empty list through the default-argument path.
    if (mask0 == 0xfffffffc.toInt()) {
      return TmdbKeywordsDto(
        keywords = keywords as List<TmdbKeywordDto>,
        results = results as List<TmdbKeywordDto>
      )
    } else {
      val localConstructor: Constructor<TmdbKeywordsDto>? = constructorRef
      // The signature mirrors the two list parameters, followed by the int mask and a marker
      // argument that newInstance passes as null.
      val constructor = localConstructor ?: TmdbKeywordsDto::class.java.getDeclaredConstructor(List::class.java,
          List::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
          .also { constructorRef = it }
      return constructor.newInstance(
          keywords,
          results,
          mask0,
          null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value_: TmdbKeywordsDto?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("keywords")
    listOfTmdbKeywordDtoAdapter.toJson(writer, value_.keywords)
    writer.name("results")
    listOfTmdbKeywordDtoAdapter.toJson(writer, value_.results)
    writer.endObject()
  }
}
