/*
 * Converts a PromoClaimRequest to and from a JSON object with two string members, "mac" and "key".
 * Both are required and neither may be null. toJson writes both names in a fixed order. fromJson
 * accepts the members in any order, skips unknown names, and fails on a null or missing value.
 */
package com.brivetor.app.data.remote.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

public class PromoClaimRequestJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<PromoClaimRequest>() {
  /**
   * Index 0 is "mac" and index 1 is "key"; the when branches in fromJson rely on this order.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("mac", "key")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "mac")

  public override fun toJson(writer: JsonWriter, value_: PromoClaimRequest?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("mac")
    stringAdapter.toJson(writer, value_.mac)
    writer.name("key")
    stringAdapter.toJson(writer, value_.key)
    writer.endObject()
  }

  public override fun fromJson(reader: JsonReader): PromoClaimRequest {
    var mac: String? = null
    var key: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A repeated name overwrites the earlier value. An explicit JSON null fails here, before
        // construction.
        0 -> mac = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("mac", "mac", reader)
        1 -> key = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("key", "key", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return PromoClaimRequest(
      mac = mac ?: throw Util.missingProperty("mac", "mac", reader),
      key = key ?: throw Util.missingProperty("key", "key", reader)
    )
  }

  public override fun toString(): String = "GeneratedJsonAdapter(PromoClaimRequest)"
}
