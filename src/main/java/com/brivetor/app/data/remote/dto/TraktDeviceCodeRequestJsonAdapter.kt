/*
 * Converts a TraktDeviceCodeRequest to and from a JSON object that holds one client_id string.
 * Writing emits that single field. Reading matches names against the options table, skips any
 * other field, and fails if client_id is null or absent.
 */
package com.brivetor.app.data.remote.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.JsonReader.Options
import com.squareup.moshi.internal.Util

public class TraktDeviceCodeRequestJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<TraktDeviceCodeRequest>() {
  private val options: Options = Options.of("client_id")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "clientId")

  public override fun toJson(writer: JsonWriter, value: TraktDeviceCodeRequest?) {
    if (value == null) {
      // This adapter cannot write a null request; callers that need null output must wrap it with
      // nullSafe().
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("client_id")
    stringAdapter.toJson(writer, value.clientId)
    writer.endObject()
  }

  public override fun fromJson(reader: JsonReader): TraktDeviceCodeRequest {
    var clientId: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // Index 0 is the options position of client_id. An explicit JSON null is rejected here
          // rather than stored.
          clientId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("clientId",
              "client_id", reader)
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return TraktDeviceCodeRequest(
        clientId = clientId ?: throw Util.missingProperty("clientId", "client_id", reader)
    )
  }

  public override fun toString(): String = "GeneratedJsonAdapter(TraktDeviceCodeRequest)"
}
