/*
 * Maps LocalEditorIdentityRequest to and from a JSON object whose only known key is public_key.
 * fromJson ignores any other keys, rejects a null value, and rejects an object that lacks the key.
 * toJson writes that single key.
 */
package com.brivetor.app.data.remote.api

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

@Suppress("unused")
public class LocalEditorIdentityRequestJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<LocalEditorIdentityRequest>() {
  private val options: JsonReader.Options = JsonReader.Options.of("public_key")

  private val publicKeyAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "public_key")

  override fun toString(): String = "GeneratedJsonAdapter(LocalEditorIdentityRequest)"

  override fun fromJson(reader: JsonReader): LocalEditorIdentityRequest {
    var publicKey: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // selectName returns -1 for any name not in options and leaves that name unread, which is
      // why the -1 branch skips both the name and its value.
      when (reader.selectName(options)) {
        0 -> publicKey = publicKeyAdapter.fromJson(reader) ?: throw Util.unexpectedNull("public_key",
            "public_key", reader)

        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return LocalEditorIdentityRequest(
        public_key = publicKey ?: throw Util.missingProperty("public_key", "public_key", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value: LocalEditorIdentityRequest?) {
    // Throwing keeps this adapter non-null only; callers that must write null wrap it with
    // nullSafe(), as the message says.
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("public_key")
    publicKeyAdapter.toJson(writer, value.public_key)
    writer.endObject()
  }
}
