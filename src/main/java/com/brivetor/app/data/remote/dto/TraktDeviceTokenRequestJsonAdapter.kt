/*
 * Converts a TraktDeviceTokenRequest to and from a JSON object with three required strings: code,
 * client_id and client_secret. One shared String adapter serves all three fields. Writing emits
 * them in that fixed order. Reading accepts them in any order, skips unknown names, and builds the
 * request only once each field has been seen with a non-null value.
 */
package com.brivetor.app.data.remote.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.JsonReader.Options
import com.squareup.moshi.internal.Util

public class TraktDeviceTokenRequestJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<TraktDeviceTokenRequest>() {
  /**
   * These positions must match the when branches in fromJson: 0 is code, 1 is client_id and 2 is
   * client_secret.
   */
  private val options: Options = Options.of("code", "client_id",
      "client_secret")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "code")

  public override fun toJson(writer: JsonWriter, value: TraktDeviceTokenRequest?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("code")
    stringAdapter.toJson(writer, value.code)
    writer.name("client_id")
    stringAdapter.toJson(writer, value.clientId)
    writer.name("client_secret")
    stringAdapter.toJson(writer, value.clientSecret)
    writer.endObject()
  }

  public override fun fromJson(reader: JsonReader): TraktDeviceTokenRequest {
    var code: String? = null
    var clientId: String? = null
    var clientSecret: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // Each branch throws at once on an explicit JSON null, so a null never reaches the
        // missing-field checks below.
        0 -> {
          code = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("code", "code",
              reader)
        }
        1 -> {
          clientId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("clientId",
              "client_id", reader)
        }
        2 -> {
          clientSecret = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("clientSecret",
              "client_secret", reader)
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // A field that never appeared is still null here and raises a missing-property error naming
    // both its Kotlin and JSON names, for example clientSecret and client_secret.
    return TraktDeviceTokenRequest(
        code = code ?: throw Util.missingProperty("code", "code", reader),
        clientId = clientId ?: throw Util.missingProperty("clientId", "client_id", reader),
        clientSecret = clientSecret ?: throw Util.missingProperty("clientSecret", "client_secret", reader)
    )
  }

  public override fun toString(): String = "GeneratedJsonAdapter(TraktDeviceTokenRequest)"
}
