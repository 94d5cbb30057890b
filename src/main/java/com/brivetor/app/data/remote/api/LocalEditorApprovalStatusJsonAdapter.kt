/*
 * Maps LocalEditorApprovalStatus to and from a JSON object with the keys ok and approved. fromJson
 * reads both keys in any order into nullable locals, skips unknown keys, and checks that both are
 * present only after the object closes. toJson writes them back as ok, then approved.
 */
package com.brivetor.app.data.remote.api

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

@Suppress("unused")
public class LocalEditorApprovalStatusJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<LocalEditorApprovalStatus>() {
  private val options: JsonReader.Options = JsonReader.Options.of("ok", "approved")

  /**
   * This one Boolean adapter decodes and encodes both ok and approved, since the two fields have
   * the same type.
   */
  private val okAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType,
      emptySet(), "ok")

  override fun toString(): String = "GeneratedJsonAdapter(LocalEditorApprovalStatus)"

  override fun fromJson(reader: JsonReader): LocalEditorApprovalStatus {
    var ok: Boolean? = null
    var approved: Boolean? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> ok = okAdapter.fromJson(reader) ?: throw Util.unexpectedNull("ok", "ok", reader)
        1 -> approved = okAdapter.fromJson(reader) ?: throw Util.unexpectedNull("approved",
            "approved", reader)

        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // A key missing from the JSON leaves its local null, and missingProperty then throws, so both
    // keys must be present even though each holds only a boolean.
    return LocalEditorApprovalStatus(
        ok = ok ?: throw Util.missingProperty("ok", "ok", reader),
        approved = approved ?: throw Util.missingProperty("approved", "approved", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value: LocalEditorApprovalStatus?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("ok")
    okAdapter.toJson(writer, value.ok)
    writer.name("approved")
    okAdapter.toJson(writer, value.approved)
    writer.endObject()
  }
}
