/*
 * Maps JSON objects with the keys ok, request_id and expires_in to and from
 * LocalEditorApprovalRequest values with Moshi's streaming reader and writer. The constructor
 * takes one child adapter per field type from the given Moshi. fromJson gathers each field into a
 * nullable local while walking the object, and builds the value only after endObject. toJson
 * writes the three keys in a fixed order.
 */
package com.brivetor.app.data.remote.api

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

@Suppress("unused")
public class LocalEditorApprovalRequestJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<LocalEditorApprovalRequest>() {
  /**
   * Each name's position here is the index that selectName returns, so reordering this list means
   * renumbering the when branches in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("ok", "request_id", "expires_in")

  private val okAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType,
      emptySet(), "ok")

  private val requestIdAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "request_id")

  private val expiresInAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType,
      emptySet(), "expires_in")

  override fun toString(): String = "GeneratedJsonAdapter(LocalEditorApprovalRequest)"

  override fun fromJson(reader: JsonReader): LocalEditorApprovalRequest {
    var ok: Boolean? = null
    var requestId: String? = null
    var expiresIn: Int? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // A matched key overwrites its local, so a duplicate key keeps its last value; e.g.
      // {"ok":true,"request_id":"a","expires_in":60,"x":[1]} sets all three locals and skips the x
      // pair through the -1 branch.
      when (reader.selectName(options)) {
        0 -> ok = okAdapter.fromJson(reader) ?: throw Util.unexpectedNull("ok", "ok", reader)
        1 -> requestId = requestIdAdapter.fromJson(reader) ?: throw Util.unexpectedNull("request_id",
            "request_id", reader)

        // expires_in is read as an Int, so a number with a fraction or outside Int range fails
        // here.
        2 -> expiresIn = expiresInAdapter.fromJson(reader) ?: throw Util.unexpectedNull("expires_in",
            "expires_in", reader)

        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return LocalEditorApprovalRequest(
        ok = ok ?: throw Util.missingProperty("ok", "ok", reader),
        request_id = requestId ?: throw Util.missingProperty("request_id", "request_id", reader),
        expires_in = expiresIn ?: throw Util.missingProperty("expires_in", "expires_in", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value: LocalEditorApprovalRequest?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("ok")
    okAdapter.toJson(writer, value.ok)
    writer.name("request_id")
    requestIdAdapter.toJson(writer, value.request_id)
    writer.name("expires_in")
    expiresInAdapter.toJson(writer, value.expires_in)
    writer.endObject()
  }
}
