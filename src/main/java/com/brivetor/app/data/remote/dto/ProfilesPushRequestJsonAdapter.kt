/*
 * Converts ProfilesPushRequest to and from a JSON object in which token, profiles and
 * updatedAtMillis are all required. fromJson reads keys in any order into nullable locals, where
 * null means not yet seen, and throws for any key still missing once the object closes. An
 * explicit JSON null for any key fails at once through unexpectedNull, so absence and null raise
 * different errors. toJson writes the three keys in declaration order.
 */
package com.brivetor.app.data.remote.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.`internal`.Util.missingProperty
import com.squareup.moshi.`internal`.Util.unexpectedNull

class ProfilesPushRequestJsonAdapter(moshi: Moshi) : JsonAdapter<ProfilesPushRequest>() {
  private val options: JsonReader.Options = JsonReader.Options.of("token", "profiles", "updatedAtMillis")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java,
      emptySet(), "token")

  /**
   * Built from a parameterized List type, so each element goes through the adapter for
   * RemoteProfileDto.
   */
  private val listOfRemoteProfileDtoAdapter: JsonAdapter<List<RemoteProfileDto>> =
      moshi.adapter<List<RemoteProfileDto>>(Types.newParameterizedType(List::class.java,
      RemoteProfileDto::class.java), emptySet(), "profiles")

  private val longAdapter: JsonAdapter<Long> = moshi.adapter<Long>(Long::class.java, emptySet(),
      "updatedAtMillis")

  override fun toString(): String = buildString(41) {
      append("GeneratedJsonAdapter(").append("ProfilesPushRequest").append(')') }

  override fun fromJson(reader: JsonReader): ProfilesPushRequest {
    var token: String? = null
    var profiles: List<RemoteProfileDto>? = null
    // Boxed so that a missing key stays null and is not mistaken for a real 0.
    var updatedAtMillis: Long? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A repeated key overwrites the earlier value, so the last occurrence wins.
        0 -> token = stringAdapter.fromJson(reader) ?: throw unexpectedNull("token", "token", reader)
        1 -> profiles = listOfRemoteProfileDtoAdapter.fromJson(reader) ?: throw unexpectedNull("profiles",
            "profiles", reader)
        2 -> updatedAtMillis = longAdapter.fromJson(reader) ?: throw unexpectedNull("updatedAtMillis",
            "updatedAtMillis", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Example: {"token":"t","profiles":[]} reaches this point with updatedAtMillis still null, so
    // missingProperty is thrown for updatedAtMillis.
    return ProfilesPushRequest(
        token = token ?: throw missingProperty("token", "token", reader),
        profiles = profiles ?: throw missingProperty("profiles", "profiles", reader),
        updatedAtMillis = updatedAtMillis ?: throw missingProperty("updatedAtMillis", "updatedAtMillis",
            reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: ProfilesPushRequest?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("token")
    stringAdapter.toJson(writer, value_.token)
    writer.name("profiles")
    listOfRemoteProfileDtoAdapter.toJson(writer, value_.profiles)
    writer.name("updatedAtMillis")
    longAdapter.toJson(writer, value_.updatedAtMillis)
    writer.endObject()
  }
}
