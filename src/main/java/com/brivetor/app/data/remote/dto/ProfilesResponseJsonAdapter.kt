/*
 * Converts ProfilesResponse to and from a JSON object with profiles and updatedAtMillis. fromJson
 * reads whichever keys appear and clears one bit of a presence mask per key. When both keys were
 * seen it builds the object directly; otherwise it goes through the cached defaults constructor.
 * Keys that are present but null are rejected instead of defaulted. toJson always writes both
 * keys.
 */
package com.brivetor.app.data.remote.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.`internal`.Util
import com.squareup.moshi.`internal`.Util.unexpectedNull
import java.lang.reflect.Constructor

class ProfilesResponseJsonAdapter(moshi: Moshi) : JsonAdapter<ProfilesResponse>() {
  private val options: JsonReader.Options = JsonReader.Options.of("profiles", "updatedAtMillis")

  private val listOfRemoteProfileDtoAdapter: JsonAdapter<List<RemoteProfileDto>> =
      moshi.adapter<List<RemoteProfileDto>>(Types.newParameterizedType(List::class.java,
      RemoteProfileDto::class.java), emptySet(), "profiles")

  private val longAdapter: JsonAdapter<Long> = moshi.adapter<Long>(Long::class.java, emptySet(),
      "updatedAtMillis")

  /**
   * Filled the first time a partial object is read and reused by later calls.
   */
  @Volatile
  private var constructorRef: Constructor<ProfilesResponse>? = null

  override fun toString(): String = buildString(38) {
      append("GeneratedJsonAdapter(").append("ProfilesResponse").append(')') }

  override fun fromJson(reader: JsonReader): ProfilesResponse {
    // Starts null even though the property is non-null; the mask, not this value, records whether
    // the key was read.
    var profiles: List<RemoteProfileDto>? = null
    var updatedAtMillis = 0L
    // Bit n is cleared once the n-th property has been read.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          profiles = listOfRemoteProfileDtoAdapter.fromJson(reader) ?: throw unexpectedNull("profiles",
              "profiles", reader)
          mask0 = mask0 and (1 shl 0).inv()
        }
        1 -> {
          updatedAtMillis = longAdapter.fromJson(reader) ?: throw unexpectedNull("updatedAtMillis",
              "updatedAtMillis", reader)
          mask0 = mask0 and (1 shl 1).inv()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // -4 is ...11111100, meaning both bits are cleared. The cast holds here because bit 0 is
    // cleared only after a non-null list was assigned.
    if (mask0 == -4) {
      // All properties were present.
      return ProfilesResponse(
          profiles = profiles as List<RemoteProfileDto>,
          updatedAtMillis = updatedAtMillis
      )
    }
    // Missing properties take their defaults through the synthetic defaults constructor.
    val localConstructor: Constructor<ProfilesResponse> = this.constructorRef
        ?: ProfilesResponse::class.java.getDeclaredConstructor(List::class.java,
        Long::class.javaPrimitiveType, Int::class.javaPrimitiveType,
        Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
    // Example: {"updatedAtMillis":5} gives mask -3 with bit 0 still set, so the constructor
    // ignores the null list and uses emptyList(). {} gives -1 and both defaults: an empty list and
    // 0L.
    return localConstructor.newInstance(profiles, updatedAtMillis, mask0, null)
  }

  override fun toJson(writer: JsonWriter, value_: ProfilesResponse?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("profiles")
    listOfRemoteProfileDtoAdapter.toJson(writer, value_.profiles)
    writer.name("updatedAtMillis")
    longAdapter.toJson(writer, value_.updatedAtMillis)
    writer.endObject()
  }
}
