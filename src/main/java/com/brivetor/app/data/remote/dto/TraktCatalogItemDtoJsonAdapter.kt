/*
 * Reads and writes TraktCatalogItemDto as a JSON object with the optional keys movie, show, title,
 * year and ids, each handled by a nullable Moshi adapter. fromJson clears one mask bit per key it
 * sees, so it can tell an absent key from an explicit null. It uses the plain constructor only
 * when all five keys appeared. Otherwise it passes the mask to a reflected defaults constructor,
 * cached in constructorRef, which fills each absent property from its declared default. toJson
 * writes the five properties in a fixed order.
 */
package com.brivetor.app.data.remote.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.`internal`.Util.DEFAULT_CONSTRUCTOR_MARKER
import java.lang.reflect.Constructor

/**
 * Generated JsonAdapter for [TraktCatalogItemDto].
 */
public class TraktCatalogItemDtoJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<TraktCatalogItemDto>() {
  private val options: JsonReader.Options = JsonReader.Options.of("movie", "show", "title", "year",
      "ids")

  /**
   * Shared by movie and show, since both hold a TraktTitleDto.
   */
  private val nullableTraktTitleDtoAdapter: JsonAdapter<TraktTitleDto?> =
      moshi.adapter(TraktTitleDto::class.java, emptySet(), "movie")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "title")

  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "year")

  private val nullableTraktIdsDtoAdapter: JsonAdapter<TraktIdsDto?> =
      moshi.adapter(TraktIdsDto::class.java, emptySet(), "ids")

  // Cached defaults constructor, looked up on first use.
  @Volatile
  private var constructorRef: Constructor<TraktCatalogItemDto>? = null

  public override fun toString(): String = buildString(41) {
      append("GeneratedJsonAdapter(").append("TraktCatalogItemDto").append(')') }

  public override fun fromJson(reader: JsonReader): TraktCatalogItemDto {
    var movie: TraktTitleDto? = null
    var show: TraktTitleDto? = null
    var title: String? = null
    var year: Int? = null
    var ids: TraktIdsDto? = null
    // Bits 0 to 4 map to movie, show, title, year and ids in that order. A set bit means the key
    // has not been seen.
    var _mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          movie = nullableTraktTitleDtoAdapter.fromJson(reader)
          // Cleared even when the value is null, because an explicit null still counts as
          // supplied.
          _mask0 = _mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          show = nullableTraktTitleDtoAdapter.fromJson(reader)
          _mask0 = _mask0 and 0xfffffffd.toInt()
        }
        2 -> {
          title = nullableStringAdapter.fromJson(reader)
          _mask0 = _mask0 and 0xfffffffb.toInt()
        }
        3 -> {
          year = nullableIntAdapter.fromJson(reader)
          _mask0 = _mask0 and 0xfffffff7.toInt()
        }
        4 -> {
          ids = nullableTraktIdsDtoAdapter.fromJson(reader)
          _mask0 = _mask0 and 0xffffffef.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0xffffffe0 means all five low bits were cleared. For input {"movie":{...}} the mask ends as
    // 0xfffffffe, so the else branch runs and show, title, year and ids take their null defaults.
    if (_mask0 == 0xffffffe0.toInt()) {
      return TraktCatalogItemDto(
        movie = movie,
        show = show,
        title = title,
        year = year,
        ids = ids,
      )
    } else {
      // The lookup signature is the five property types followed by the mask int and the marker.
      // Concurrent first calls may each resolve the constructor, and whichever one is stored last
      // is kept.
      @Suppress("UNCHECKED_CAST")
      val localConstructor: Constructor<TraktCatalogItemDto> = this.constructorRef
          ?: TraktCatalogItemDto::class.java.getDeclaredConstructor(
          TraktTitleDto::class.java, TraktTitleDto::class.java, String::class.java,
          Int::class.javaObjectType, TraktIdsDto::class.java, Int::class.javaPrimitiveType,
          DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      return localConstructor.newInstance(
          movie,
          show,
          title,
          year,
          ids,
          _mask0,
          /* DefaultConstructorMarker */ null)
    }
  }

  public override fun toJson(writer: JsonWriter, value_: TraktCatalogItemDto?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("movie")
    nullableTraktTitleDtoAdapter.toJson(writer, value_.movie)
    writer.name("show")
    nullableTraktTitleDtoAdapter.toJson(writer, value_.show)
    writer.name("title")
    nullableStringAdapter.toJson(writer, value_.title)
    writer.name("year")
    nullableIntAdapter.toJson(writer, value_.year)
    writer.name("ids")
    nullableTraktIdsDtoAdapter.toJson(writer, value_.ids)
    writer.endObject()
  }
}
