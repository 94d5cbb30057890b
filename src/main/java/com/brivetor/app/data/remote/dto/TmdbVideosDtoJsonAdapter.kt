/*
 * Converts TmdbVideosDto to and from a JSON object whose only known key is results, passing each
 * list element to the Moshi adapter for TmdbVideoDto. fromJson uses a bitmask to record whether
 * results appeared. It then builds the object with the normal constructor, or, when the key was
 * absent, with a reflected constructor that fills in the empty-list default; that constructor is
 * cached across calls.
 */
package com.brivetor.app.data.remote.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.`internal`.Util.DEFAULT_CONSTRUCTOR_MARKER
import com.squareup.moshi.`internal`.Util.unexpectedNull
import java.lang.reflect.Constructor

/**
 * Generated JsonAdapter for [TmdbVideosDto].
 */
public class TmdbVideosDtoJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<TmdbVideosDto>() {
  private val options: JsonReader.Options = JsonReader.Options.of("results")

  private val listOfTmdbVideoDtoAdapter: JsonAdapter<List<TmdbVideoDto>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, TmdbVideoDto::class.java),
      emptySet(), "results")

  // Cached defaults constructor, looked up on first use.
  @Volatile
  private var constructorRef: Constructor<TmdbVideosDto>? = null

  public override fun toString(): String = buildString(35) {
      append("GeneratedJsonAdapter(").append("TmdbVideosDto").append(')') }

  public override fun fromJson(reader: JsonReader): TmdbVideosDto {
    var results: List<TmdbVideoDto>? = null
    // Every bit starts set, and clearing bit 0 records that results was read, so a present key
    // leaves 0xfffffffe.
    var _mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // An explicit null for results is rejected rather than replaced by the default list.
          results = listOfTmdbVideoDtoAdapter.fromJson(reader) ?:
              throw unexpectedNull("results", "results", reader)
          _mask0 = _mask0 and 0x00000001.inv()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // The cast holds because a cleared bit 0 proves results was assigned a non-null list.
    if (_mask0 == 0xfffffffe.toInt()) {
      return TmdbVideosDto(
        results = results as List<TmdbVideoDto>,
      )
    } else {
      @Suppress("UNCHECKED_CAST")
      val localConstructor: Constructor<TmdbVideosDto> = this.constructorRef
          ?: TmdbVideosDto::class.java.getDeclaredConstructor(List::class.java,
          Int::class.javaPrimitiveType, DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      // The mask still has bit 0 set here, so the constructor uses emptyList() for results.
      return localConstructor.newInstance(
          results,
          _mask0,
          /* DefaultConstructorMarker */ null)
    }
  }

  public override fun toJson(writer: JsonWriter, value_: TmdbVideosDto?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("results")
    listOfTmdbVideoDtoAdapter.toJson(writer, value_.results)
    writer.endObject()
  }
}
