/*
 * Converts TraktWatchedShowDto to and from JSON with one delegate adapter per field: a title
 * adapter, a String adapter and a List adapter of seasons. fromJson reads keys in any order and
 * ignores unknown ones. It records in mask0 which of the two fields with defaults arrived, then
 * builds the object with the plain constructor or, when a default is needed, with the reflectively
 * found constructor cached in constructorRef. toJson writes the three keys in a fixed order.
 */
package com.brivetor.app.data.remote.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class TraktWatchedShowDtoJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<TraktWatchedShowDto>() {
  @Volatile
  private var constructorRef: Constructor<TraktWatchedShowDto>? = null

  private val options: JsonReader.Options = JsonReader.Options.of("show", "last_watched_at",
      "seasons")

  private val nullableTraktTitleDtoAdapter: JsonAdapter<TraktTitleDto?> =
      moshi.adapter<TraktTitleDto?>(TraktTitleDto::class.java, emptySet(), "show")

  private val nullableStringAdapter: JsonAdapter<String?> =
      moshi.adapter<String?>(String::class.java, emptySet(), "lastWatchedAt")

  private val nullableListOfTraktWatchedSeasonDtoAdapter:
      JsonAdapter<List<TraktWatchedSeasonDto>?> =
      moshi.adapter<List<TraktWatchedSeasonDto>?>(
          Types.newParameterizedType(List::class.java, TraktWatchedSeasonDto::class.java),
          emptySet(), "seasons")

  override fun toString(): String = "GeneratedJsonAdapter(TraktWatchedShowDto)"

  override fun fromJson(reader: JsonReader): TraktWatchedShowDto {
    var show: TraktTitleDto? = null
    var lastWatchedAt: String? = null
    var seasons: List<TraktWatchedSeasonDto>? = null
    // Bits 1 and 2 stand for lastWatchedAt and seasons; bit 0 stays set because show has no
    // default.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> show = nullableTraktTitleDtoAdapter.fromJson(reader)
        1 -> {
          lastWatchedAt = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> {
          seasons = nullableListOfTraktWatchedSeasonDtoAdapter.fromJson(reader)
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
    // 0xfffffff9 has bits 1 and 2 cleared, so both keys with defaults were present. Example: an
    // object with only show and seasons gives -1 and 0xfffffffb = 0xfffffffb, which fails this
    // test, so bit 1 stays set and lastWatchedAt falls back to null.
    return if (mask0 == 0xfffffff9.toInt()) {
      TraktWatchedShowDto(
          show = show,
          lastWatchedAt = lastWatchedAt,
          seasons = seasons,
      )
    } else {
      @Suppress("UNCHECKED_CAST")
      val localConstructor: Constructor<TraktWatchedShowDto> = this.constructorRef ?:
          TraktWatchedShowDto::class.java.getDeclaredConstructor(TraktTitleDto::class.java,
          String::class.java, List::class.java, Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      localConstructor.newInstance(
          show,
          lastWatchedAt,
          seasons,
          mask0,
          null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value_: TraktWatchedShowDto?) {
    // A null value throws instead of writing JSON null; wrapping the adapter with nullSafe() deals
    // with null before this method runs.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("show")
    nullableTraktTitleDtoAdapter.toJson(writer, value_.show)
    writer.name("last_watched_at")
    nullableStringAdapter.toJson(writer, value_.lastWatchedAt)
    writer.name("seasons")
    nullableListOfTraktWatchedSeasonDtoAdapter.toJson(writer, value_.seasons)
    writer.endObject()
  }
}
