/*
 * Converts DeviceRegisterResponse to and from a JSON object with the keys passcode and sources. It
 * uses a String adapter and a list-of-DeviceSourceDto adapter, both taken from the Moshi instance
 * when the adapter is built. fromJson collects each field, rejects explicit nulls, and records in
 * mask0 whether sources appeared. That mask decides between the plain constructor and a
 * default-arguments constructor looked up by reflection and cached in constructorRef.
 */
package com.brivetor.app.data.remote.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types.newParameterizedType
import com.squareup.moshi.`internal`.Util.DEFAULT_CONSTRUCTOR_MARKER
import com.squareup.moshi.`internal`.Util.missingProperty
import com.squareup.moshi.`internal`.Util.unexpectedNull
import java.lang.reflect.Constructor

@Suppress("unused")
public class DeviceRegisterResponseJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<DeviceRegisterResponse>() {
  /**
   * Indices 0 and 1 of these names match the when branches in fromJson, so reordering the names
   * means reordering the branches too.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("passcode", "sources")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "passcode")

  private val listOfDeviceSourceDtoAdapter: JsonAdapter<List<DeviceSourceDto>> =
      moshi.adapter(newParameterizedType(List::class.java, DeviceSourceDto::class.java), emptySet(),
      "sources")

  @Volatile
  private var constructorRef: Constructor<DeviceRegisterResponse>? = null

  override fun toString(): String = buildString(44) {
      append("GeneratedJsonAdapter(").append("DeviceRegisterResponse").append(')') }

  override fun toJson(writer: JsonWriter, value_: DeviceRegisterResponse?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("passcode")
    stringAdapter.toJson(writer, value_.passcode)
    writer.name("sources")
    listOfDeviceSourceDtoAdapter.toJson(writer, value_.sources)
    writer.endObject()
  }

  override fun fromJson(reader: JsonReader): DeviceRegisterResponse {
    var passcode: String? = null
    var sources: List<DeviceSourceDto>? = null
    // Every bit starts set. Reading sources clears bit 1, which is the bit for the second
    // constructor parameter.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          passcode = stringAdapter.fromJson(reader)
          if (passcode == null) {
            throw unexpectedNull("passcode", "passcode", reader)
          }
        }
        1 -> {
          sources = listOfDeviceSourceDtoAdapter.fromJson(reader)
          if (sources == null) {
            throw unexpectedNull("sources", "sources", reader)
          }
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // This is equal only when sources was read (-1 and 0xfffffffd gives 0xfffffffd). The cast
    // holds here because that branch assigned sources a non-null list.
    if (mask0 == 0xfffffffd.toInt()) {
      return DeviceRegisterResponse(
        passcode = passcode ?: throw missingProperty("passcode", "passcode", reader),
        sources = sources as List<DeviceSourceDto>
      )
    } else {
      // Here sources was absent. mask0 goes to the constructor with bit 1 still set, so the
      // class's own default for sources replaces the null passed in its slot. passcode has no mask
      // bit, so a missing passcode throws missingProperty in both branches.
      val localConstructor: Constructor<DeviceRegisterResponse> = this.constructorRef ?:
          DeviceRegisterResponse::class.java.getDeclaredConstructor(String::class.java,
          List::class.java, Int::class.javaPrimitiveType,
          DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      return localConstructor.newInstance(
          passcode ?: throw missingProperty("passcode", "passcode", reader),
          sources, mask0, null)
    }
  }
}
