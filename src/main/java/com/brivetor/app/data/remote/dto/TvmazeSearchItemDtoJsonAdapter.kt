/*
 * Converts TvmazeSearchItemDto to and from a JSON object whose one known key is show. The nested
 * show object is handed to the TvmazeShowDto adapter that Moshi supplies, and this class only
 * tracks whether the key appeared.
 */
package com.brivetor.app.data.remote.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class TvmazeSearchItemDtoJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<TvmazeSearchItemDto>() {
  private val options: JsonReader.Options = JsonReader.Options.of("show")

  /**
   * Fetched once, when this adapter is built. All parsing and writing of the nested show object is
   * left to that adapter.
   */
  private val nullableTvmazeShowDtoAdapter: JsonAdapter<TvmazeShowDto?> =
      moshi.adapter(TvmazeShowDto::class.java, emptySet(), "show")

  @Volatile
  private var constructorRef: Constructor<TvmazeSearchItemDto>? = null

  override fun fromJson(reader: JsonReader): TvmazeSearchItemDto {
    var show: TvmazeShowDto? = null
    // A cleared bit marks that the parameter was present in the JSON.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          show = nullableTvmazeShowDtoAdapter.fromJson(reader)
          // A single parameter means the mask is either -1 or this value. A JSON null for show
          // still counts as present.
          mask0 = 0xFFFFFFFE.toInt()
        }
        -1 -> {
          // Every key other than show is skipped along with its value.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // A missing show key leaves mask0 at -1 and sends construction through the defaults
    // constructor, which gives show its default of null.
    return if (mask0 == 0xFFFFFFFE.toInt()) {
      TvmazeSearchItemDto(
        show = show,
      )
    } else {
      // Missing values take their defaults through the synthetic defaults constructor.
      val localConstructor: Constructor<TvmazeSearchItemDto> = this.constructorRef ?:
          TvmazeSearchItemDto::class.java.getDeclaredConstructor(TvmazeShowDto::class.java,
          Int::class.java, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
          this.constructorRef = it
        }
      localConstructor.newInstance(
        show,
        mask0,
        null,
      )
    }
  }

  /**
   * A null item throws rather than being written; use nullSafe to allow JSON null.
   */
  override fun toJson(writer: JsonWriter, value_: TvmazeSearchItemDto?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("show")
    nullableTvmazeShowDtoAdapter.toJson(writer, value_.show)
    writer.endObject()
  }

  /**
   * 41 is the exact length of GeneratedJsonAdapter(TvmazeSearchItemDto).
   */
  override fun toString(): String = buildString(41) {
    append("GeneratedJsonAdapter").append('(').append("TvmazeSearchItemDto").append(')')
  }
}
