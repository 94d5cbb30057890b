/*
 * Maps LocalEditorPermitResponse to and from a JSON object with the keys ok and permit. Only ok is
 * required, and a missing or null ok fails the parse. permit passes through as a nullable string.
 * toJson writes ok first and then permit.
 */
package com.brivetor.app.data.remote.api

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

@Suppress("unused")
public class LocalEditorPermitResponseJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<LocalEditorPermitResponse>() {
  private val options: JsonReader.Options = JsonReader.Options.of("ok", "permit")

  private val okAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType,
      emptySet(), "ok")

  private val permitAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
      "permit")

  override fun toString(): String = "GeneratedJsonAdapter(LocalEditorPermitResponse)"

  override fun fromJson(reader: JsonReader): LocalEditorPermitResponse {
    var ok: Boolean? = null
    var permit: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> ok = okAdapter.fromJson(reader) ?: throw Util.unexpectedNull("ok", "ok", reader)
        // permit has no null check, so a JSON null and an absent key both leave it null, while ok
        // stays required.
        1 -> permit = permitAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return LocalEditorPermitResponse(
        ok = ok ?: throw Util.missingProperty("ok", "ok", reader),
        permit = permit
    )
  }

  override fun toJson(writer: JsonWriter, value: LocalEditorPermitResponse?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("ok")
    okAdapter.toJson(writer, value.ok)
    // Whether a null permit is written as "permit":null or left out follows the writer's
    // serializeNulls setting.
    writer.name("permit")
    permitAdapter.toJson(writer, value.permit)
    writer.endObject()
  }
}
