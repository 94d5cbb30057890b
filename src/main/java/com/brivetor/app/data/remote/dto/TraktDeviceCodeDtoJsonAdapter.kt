/*
 * Converts TraktDeviceCodeDto to and from a JSON object with snake_case keys. One shared String
 * adapter handles the three text fields, and one Int adapter handles expires_in and interval.
 * fromJson collects each value into a nullable local and builds the object only after endObject,
 * so every key must appear before construction succeeds. No property has a default, so no mask or
 * reflected constructor is needed.
 */
package com.brivetor.app.data.remote.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.`internal`.Util.missingProperty
import com.squareup.moshi.`internal`.Util.unexpectedNull

/**
 * Generated JsonAdapter for [TraktDeviceCodeDto].
 */
public class TraktDeviceCodeDtoJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<TraktDeviceCodeDto>() {
  private val options: JsonReader.Options = JsonReader.Options.of("device_code", "user_code",
      "verification_url", "expires_in", "interval")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "deviceCode")

  /**
   * Looked up for the primitive int type and shared by expiresIn and interval.
   */
  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java,
      emptySet(), "expiresIn")

  /**
   * The capacity 40 is the exact length of the resulting string, 21 + 18 + 1 characters.
   */
  public override fun toString(): String = buildString(40) {
      append("GeneratedJsonAdapter(").append("TraktDeviceCodeDto").append(')') }

  public override fun fromJson(reader: JsonReader): TraktDeviceCodeDto {
    // These locals stay null until their key is read, and a duplicate key overwrites the earlier
    // value.
    var deviceCode: String? = null
    var userCode: String? = null
    var verificationUrl: String? = null
    var expiresIn: Int? = null
    var interval: Int? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A key present with a JSON null value fails here, and the error names both the property
        // and the JSON key.
        0 -> deviceCode = stringAdapter.fromJson(reader) ?: throw
            unexpectedNull("deviceCode", "device_code", reader)
        1 -> userCode = stringAdapter.fromJson(reader) ?: throw
            unexpectedNull("userCode", "user_code", reader)
        2 -> verificationUrl = stringAdapter.fromJson(reader) ?: throw
            unexpectedNull("verificationUrl", "verification_url", reader)
        3 -> expiresIn = intAdapter.fromJson(reader) ?: throw
            unexpectedNull("expiresIn", "expires_in", reader)
        4 -> interval = intAdapter.fromJson(reader) ?: throw
            unexpectedNull("interval", "interval", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // A key that never appeared leaves its local null and fails here, after the whole object has
    // been consumed.
    return TraktDeviceCodeDto(
        deviceCode = deviceCode ?: throw missingProperty("deviceCode", "device_code", reader) 
            as Throwable,
        userCode = userCode ?: throw missingProperty("userCode", "user_code", reader) as Throwable,
        verificationUrl = verificationUrl ?: throw missingProperty("verificationUrl",
            "verification_url", reader) as Throwable,
        expiresIn = expiresIn ?: throw missingProperty("expiresIn", "expires_in", reader) as
            Throwable,
        interval = interval ?: throw missingProperty("interval", "interval", reader) as Throwable)
  }

  /**
   * Null values are refused up front, so a nullable TraktDeviceCodeDto must be written through a
   * nullSafe() wrapper.
   */
  public override fun toJson(writer: JsonWriter, value_: TraktDeviceCodeDto?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("device_code")
    stringAdapter.toJson(writer, value_.deviceCode)
    writer.name("user_code")
    stringAdapter.toJson(writer, value_.userCode)
    writer.name("verification_url")
    stringAdapter.toJson(writer, value_.verificationUrl)
    writer.name("expires_in")
    intAdapter.toJson(writer, value_.expiresIn)
    writer.name("interval")
    intAdapter.toJson(writer, value_.interval)
    writer.endObject()
  }
}
