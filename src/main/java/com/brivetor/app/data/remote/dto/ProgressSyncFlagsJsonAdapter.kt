/*
 * Converts ProgressSyncFlags to and from a JSON object with the boolean keys devices and profiles,
 * using one Boolean adapter for both keys. fromJson records in a bit mask which keys appeared and
 * uses the direct constructor only when both did. Otherwise it goes through the cached defaults
 * constructor, which applies the class's false defaults to the missing keys. toJson writes both
 * keys in order.
 */
package com.brivetor.app.data.remote.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.`internal`.Util
import com.squareup.moshi.`internal`.Util.unexpectedNull
import java.lang.reflect.Constructor

class ProgressSyncFlagsJsonAdapter(moshi: Moshi) : JsonAdapter<ProgressSyncFlags>() {
  private val options: JsonReader.Options = JsonReader.Options.of("devices", "profiles")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter<Boolean>(Boolean::class.java,
      emptySet(), "devices")

  @Volatile
  private var constructorRef: Constructor<ProgressSyncFlags>? = null

  override fun toString(): String = buildString(39) {
      append("GeneratedJsonAdapter(").append("ProgressSyncFlags").append(')') }

  override fun fromJson(reader: JsonReader): ProgressSyncFlags {
    var devices = false
    // The locals start at false, the same value as the declared defaults, but only the mask
    // decides which properties get defaulted.
    var profiles = false
    // Bit n is cleared once the n-th property has been read.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // A JSON null here throws instead of falling back to false.
          devices = booleanAdapter.fromJson(reader) ?: throw unexpectedNull("devices", "devices",
              reader)
          mask0 = mask0 and (1 shl 0).inv()
        }
        1 -> {
          profiles = booleanAdapter.fromJson(reader) ?: throw unexpectedNull("profiles", "profiles",
              reader)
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
    // Example: {"profiles":true} clears only bit 1, so the mask is -3, not -4, and devices is
    // defaulted.
    if (mask0 == -4) {
      // All properties were present.
      return ProgressSyncFlags(
          devices = devices,
          profiles = profiles
      )
    }
    // Missing properties take their defaults through the synthetic defaults constructor.
    val localConstructor: Constructor<ProgressSyncFlags> = this.constructorRef
        ?: ProgressSyncFlags::class.java.getDeclaredConstructor(Boolean::class.javaPrimitiveType,
        Boolean::class.javaPrimitiveType, Int::class.javaPrimitiveType,
        Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
    // The trailing null fills the marker parameter declared in the lookup above.
    return localConstructor.newInstance(devices, profiles, mask0, null)
  }

  override fun toJson(writer: JsonWriter, value_: ProgressSyncFlags?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("devices")
    booleanAdapter.toJson(writer, value_.devices)
    writer.name("profiles")
    booleanAdapter.toJson(writer, value_.profiles)
    writer.endObject()
  }
}
