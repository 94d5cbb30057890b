/*
 * Reads and writes LiveScoreResponseDto with the same presence-mask scheme as the entry adapter,
 * delegating the livescore array to a list adapter that uses LiveScoreDto's adapter for each
 * element.
 */
package com.brivetor.app.data.remote.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

public class LiveScoreResponseDtoJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<LiveScoreResponseDto>() {
  private val options: JsonReader.Options = JsonReader.Options.of("livescore")

  /**
   * It is built from the parameterized List<LiveScoreDto> type, so each element is decoded by the
   * LiveScoreDto adapter Moshi resolves, and a JSON null yields a null list.
   */
  private val nullableListOfLiveScoreDtoAdapter: JsonAdapter<List<LiveScoreDto>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, LiveScoreDto::class.java),
      emptySet(), "matches")

  @Volatile
  private var constructorRef: Constructor<LiveScoreResponseDto>? = null

  public override fun fromJson(reader: JsonReader): LiveScoreResponseDto {
    var matches: List<LiveScoreDto>? = null
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // matches
          matches = nullableListOfLiveScoreDtoAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 0).inv()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // The field was present: call the primary constructor directly.
    if (mask0 == 0xfffffffe.toInt()) {
      return LiveScoreResponseDto(
        matches = matches
      )
    } else {
      // This branch is reached only when livescore is absent: for an empty object {} mask0 stays
      // -1, and matches takes its null default through the defaults constructor.
      val localConstructor: Constructor<LiveScoreResponseDto> = this.constructorRef ?:
          LiveScoreResponseDto::class.java.getDeclaredConstructor(List::class.java,
          Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
          this.constructorRef = it }
      return localConstructor.newInstance(
          matches,
          mask0,
          null
      )
    }
  }

  public override fun toJson(writer: JsonWriter, value_: LiveScoreResponseDto?) {
    // A null response is refused; callers needing null output wrap the adapter with nullSafe.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("livescore")
    nullableListOfLiveScoreDtoAdapter.toJson(writer, value_.matches)
    writer.endObject()
  }

  public override fun toString(): String = buildString {
    append("GeneratedJsonAdapter(").append("LiveScoreResponseDto").append(')')
  }
}
