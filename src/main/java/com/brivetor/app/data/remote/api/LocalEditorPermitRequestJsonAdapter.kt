/*
 * Maps LocalEditorPermitRequest to and from a JSON object with the keys nonce, session_sha256 and
 * profile_id. fromJson accepts the keys in any order and skips unknown ones. It fails on a null
 * value or a missing key, each reported under the key's own name. toJson writes the three keys in
 * declaration order through two child adapters.
 */
package com.brivetor.app.data.remote.api

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

@Suppress("unused")
public class LocalEditorPermitRequestJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<LocalEditorPermitRequest>() {
  /**
   * Index 0 is nonce, 1 is session_sha256 and 2 is profile_id; the when branches in fromJson
   * depend on this order.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("nonce", "session_sha256",
      "profile_id")

  private val nonceAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "nonce")

  private val profileIdAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaPrimitiveType,
      emptySet(), "profile_id")

  override fun toString(): String = "GeneratedJsonAdapter(LocalEditorPermitRequest)"

  override fun fromJson(reader: JsonReader): LocalEditorPermitRequest {
    var nonce: String? = null
    var sessionSha256: String? = null
    var profileId: Long? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> nonce = nonceAdapter.fromJson(reader) ?: throw Util.unexpectedNull("nonce", "nonce",
            reader)

        // session_sha256 goes through the same String adapter as nonce, and a JSON null for either
        // one fails with unexpectedNull naming that key.
        1 -> sessionSha256 = nonceAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("session_sha256", "session_sha256", reader)

        // profile_id is read as a Long, so a fractional value fails instead of being truncated.
        2 -> profileId = profileIdAdapter.fromJson(reader) ?: throw Util.unexpectedNull("profile_id",
            "profile_id", reader)

        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return LocalEditorPermitRequest(
        nonce = nonce ?: throw Util.missingProperty("nonce", "nonce", reader),
        session_sha256 = sessionSha256 ?: throw Util.missingProperty("session_sha256",
            "session_sha256", reader),
        profile_id = profileId ?: throw Util.missingProperty("profile_id", "profile_id", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value: LocalEditorPermitRequest?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Keys are always written as nonce, session_sha256, profile_id, whatever order they arrived
    // in.
    writer.beginObject()
    writer.name("nonce")
    nonceAdapter.toJson(writer, value.nonce)
    writer.name("session_sha256")
    nonceAdapter.toJson(writer, value.session_sha256)
    writer.name("profile_id")
    profileIdAdapter.toJson(writer, value.profile_id)
    writer.endObject()
  }
}
