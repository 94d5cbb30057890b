/*
 * Converts between JSON objects and XtreamSeriesDto using Moshi streaming calls. When reading,
 * each key is matched by index against a fixed option list and its value is decoded by one of two
 * shared nullable adapters. A bit mask records which defaulted fields were present. If every
 * defaulted field was seen, the plain constructor is called. Otherwise a defaults-aware
 * constructor is looked up by reflection once, cached, and given the mask. Writing emits all
 * eleven keys in a fixed order.
 */
package com.brivetor.app.data.remote.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

import java.lang.reflect.Constructor

public class XtreamSeriesDtoJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<XtreamSeriesDto>() {
  /**
   * The positions here must match the when branches in fromJson, from index 0 for num to 10 for
   * last_modified, and selectName returns -1 for any other key.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("num", "name", "series_id",
      "cover", "category_id", "rating", "plot", "genre", "releaseDate", "release_date",
      "last_modified")

  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "num")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "name")

  /**
   * The constructor is cached after the first reflective lookup so later decodes skip the lookup,
   * and the volatile write lets other threads see the cached value.
   */
  @Volatile
  private var constructorRef: Constructor<XtreamSeriesDto>? = null

  override fun toString(): String = buildString(37) {
      append("GeneratedJsonAdapter(").append("XtreamSeriesDto").append(')')
  }

  public override fun fromJson(reader: JsonReader): XtreamSeriesDto {
    var num: Int? = null
    var name: String? = null
    var seriesId: Int? = null
    var cover: String? = null
    var categoryId: String? = null
    var rating: String? = null
    var plot: String? = null
    var genre: String? = null
    var releaseDate: String? = null
    var releaseDateSnake: String? = null
    var lastModified: String? = null
    // Every bit starts set, and a cleared bit marks a parameter that was read and must not take
    // its default. Bits 1 and 2 belong to name and seriesId, which have no defaults and are never
    // cleared.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          num = nullableIntAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> name = nullableStringAdapter.fromJson(reader)
        2 -> seriesId = nullableIntAdapter.fromJson(reader)
        3 -> {
          cover = nullableStringAdapter.fromJson(reader)
          // This clears bit 3 (value 8), because bits 1 and 2 stay reserved for name and seriesId.
          mask0 = mask0 and 0xfffffff7.toInt()
        }
        4 -> {
          categoryId = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffffef.toInt()
        }
        5 -> {
          rating = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffffdf.toInt()
        }
        6 -> {
          plot = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffffbf.toInt()
        }
        7 -> {
          genre = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffff7f.toInt()
        }
        8 -> {
          releaseDate = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffeff.toInt()
        }
        9 -> {
          releaseDateSnake = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffdff.toInt()
        }
        10 -> {
          lastModified = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffbff.toInt()
        }
        -1 -> {
          // Unknown name, skip
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0xfffff806 has only bits 1, 2 and 11 upward set, so it matches only when all nine defaulted
    // keys appeared. For example, JSON with just name and series_id leaves mask0 at -1, so the
    // reflective path runs and num, cover and the rest take their null defaults.
    if (mask0 == 0xfffff806.toInt()) {
      return XtreamSeriesDto(
        num = num,
        name = name,
        seriesId = seriesId,
        cover = cover,
        categoryId = categoryId,
        rating = rating,
        plot = plot,
        genre = genre,
        releaseDate = releaseDate,
        releaseDateSnake = releaseDateSnake,
        lastModified = lastModified,
      )
    } else {
      val localConstructor: Constructor<XtreamSeriesDto>? = constructorRef
      val constructorToUse: Constructor<XtreamSeriesDto> =
          if (localConstructor == null) {
        // Kotlin's synthetic defaults constructor takes the eleven values, then the Int mask, then
        // a marker parameter, for which null is passed below.
        val newConstructor = XtreamSeriesDto::class.java.getDeclaredConstructor(Int::class.javaObjectType,
            String::class.java, Int::class.javaObjectType, String::class.java, String::class.java,
            String::class.java, String::class.java, String::class.java, String::class.java,
            String::class.java, String::class.java, Int::class.javaPrimitiveType,
            Util.DEFAULT_CONSTRUCTOR_MARKER)
        this.constructorRef = newConstructor
        newConstructor
      } else {
        localConstructor
      }
      return constructorToUse.newInstance(
        num,
        name,
        seriesId,
        cover,
        categoryId,
        rating,
        plot,
        genre,
        releaseDate,
        releaseDateSnake,
        lastModified,
        mask0,
        null,
      )
    }
  }

  /**
   * A null value throws instead of writing JSON null, and releaseDate and releaseDateSnake are
   * written under their own separate keys.
   */
  public override fun toJson(writer: JsonWriter, value_: XtreamSeriesDto?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("num")
    nullableIntAdapter.toJson(writer, value_.num)
    writer.name("name")
    nullableStringAdapter.toJson(writer, value_.name)
    writer.name("series_id")
    nullableIntAdapter.toJson(writer, value_.seriesId)
    writer.name("cover")
    nullableStringAdapter.toJson(writer, value_.cover)
    writer.name("category_id")
    nullableStringAdapter.toJson(writer, value_.categoryId)
    writer.name("rating")
    nullableStringAdapter.toJson(writer, value_.rating)
    writer.name("plot")
    nullableStringAdapter.toJson(writer, value_.plot)
    writer.name("genre")
    nullableStringAdapter.toJson(writer, value_.genre)
    writer.name("releaseDate")
    nullableStringAdapter.toJson(writer, value_.releaseDate)
    writer.name("release_date")
    nullableStringAdapter.toJson(writer, value_.releaseDateSnake)
    writer.name("last_modified")
    nullableStringAdapter.toJson(writer, value_.lastModified)
    writer.endObject()
  }
}
