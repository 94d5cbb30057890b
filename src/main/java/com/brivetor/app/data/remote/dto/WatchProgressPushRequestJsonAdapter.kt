/*
 * Converts WatchProgressPushRequest to and from a two-key JSON object. toJson writes the token and
 * then the entries. The list is delegated to a collection adapter that parses and writes each
 * element with the WatchProgressDto adapter Moshi resolves. Both keys are required, so fromJson
 * builds the object with the primary constructor and needs no bitmask.
 */
package com.brivetor.app.data.remote.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.`internal`.Util.missingProperty
import com.squareup.moshi.`internal`.Util.unexpectedNull

class WatchProgressPushRequestJsonAdapter(
  moshi: Moshi
) : JsonAdapter<WatchProgressPushRequest>() {
  private val options: JsonReader.Options = JsonReader.Options.of("token", "entries")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "token")

  /**
   * The parameterized List<WatchProgressDto> type makes Moshi compose a list adapter over the
   * element adapter. A malformed entry therefore fails the whole request.
   */
  private val listOfWatchProgressDtoAdapter: JsonAdapter<List<WatchProgressDto>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, WatchProgressDto::class.java),
      emptySet(), "entries")

  /**
   * A null request throws instead of being written as JSON null; wrap the adapter with nullSafe()
   * for that.
   */
  override fun toJson(writer: JsonWriter, value: WatchProgressPushRequest?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("token")
    stringAdapter.toJson(writer, value.token)
    writer.name("entries")
    listOfWatchProgressDtoAdapter.toJson(writer, value.entries)
    writer.endObject()
  }

  /**
   * Unknown keys are skipped, and a repeated key overwrites the earlier value. An explicit null
   * fails as soon as it is read, while an absent key fails only after endObject.
   */
  override fun fromJson(reader: JsonReader): WatchProgressPushRequest {
    var token: String? = null
    var entries: List<WatchProgressDto>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
        0 -> token = stringAdapter.fromJson(reader) ?: throw unexpectedNull("token", "token", reader)
        1 -> entries = listOfWatchProgressDtoAdapter.fromJson(reader) ?: throw unexpectedNull("entries", "entries", reader)
      }
    }
    reader.endObject()
    return WatchProgressPushRequest(
        token = token ?: throw missingProperty("token", "token", reader),
        entries = entries ?: throw missingProperty("entries", "entries", reader)
    )
  }

  /**
   * 46 is 21 characters for "GeneratedJsonAdapter(", plus 24 for the class name and 1 for ")".
   */
  override fun toString(): String = buildString(46) {
      append("GeneratedJsonAdapter(").append("WatchProgressPushRequest").append(')')
    }
}
