/*
 * Maps LocalEditorServerTime to and from a JSON object with the keys ok and server_time_ms.
 * fromJson reads the keys in any order, skips unknown ones, and requires both to be present and
 * non-null. toJson writes them back in that order, and it throws when given null instead of
 * writing it.
 */
package com.brivetor.app.data.remote.api

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

@Suppress("unused")
public class LocalEditorServerTimeJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<LocalEditorServerTime>() {
  private val options: JsonReader.Options = JsonReader.Options.of("ok", "server_time_ms")

  private val okAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType,
      emptySet(), "ok")

  /**
   * server_time_ms is read as a Long, so it takes any whole number in Long range and rejects
   * fractions.
   */
  private val serverTimeMsAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaPrimitiveType,
      emptySet(), "server_time_ms")

  override fun toString(): String = "GeneratedJsonAdapter(LocalEditorServerTime)"

  override fun fromJson(reader: JsonReader): LocalEditorServerTime {
    var ok: Boolean? = null
    var serverTimeMs: Long? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> ok = okAdapter.fromJson(reader) ?: throw Util.unexpectedNull("ok", "ok", reader)
        1 -> serverTimeMs = serverTimeMsAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("server_time_ms", "server_time_ms", reader)

        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    // endObject runs before the required-field checks, so a missing key is reported only after the
    // whole object is consumed; e.g. {"ok":true} ends with missingProperty for server_time_ms.
    reader.endObject()
    return LocalEditorServerTime(
        ok = ok ?: throw Util.missingProperty("ok", "ok", reader),
        server_time_ms = serverTimeMs ?: throw Util.missingProperty("server_time_ms",
            "server_time_ms", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value: LocalEditorServerTime?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("ok")
    okAdapter.toJson(writer, value.ok)
    writer.name("server_time_ms")
    serverTimeMsAdapter.toJson(writer, value.server_time_ms)
    writer.endObject()
  }
}
