/*
 * Converts DeviceSourcesResponse to and from a JSON object whose single known key, "sources",
 * holds a list of DeviceSourceDto handled by a list adapter obtained from the Moshi instance.
 * fromJson records in a bitmask whether "sources" was read. It builds the object directly when it
 * was, and otherwise calls a constructor that takes the mask, found through reflection and cached
 * in constructorRef. toJson always writes the "sources" key.
 */
package com.brivetor.app.data.remote.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

public class DeviceSourcesResponseJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<DeviceSourcesResponse>() {
  private val options: JsonReader.Options = JsonReader.Options.of("sources")

  private val listOfDeviceSourceDtoAdapter: JsonAdapter<List<DeviceSourceDto>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, DeviceSourceDto::class.java), emptySet(),
      "sources")

  @Volatile
  private var constructorRef: Constructor<DeviceSourcesResponse>? = null

  override fun fromJson(reader: JsonReader): DeviceSourcesResponse {
    var sources: List<DeviceSourceDto>? = null
    // Each cleared bit marks a property that was present in the JSON.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // A JSON null here throws, so sources is only null after the loop when the key never
          // appeared.
          sources = listOfDeviceSourceDtoAdapter.fromJson(reader) ?: throw Util.unexpectedNull("sources", "sources", reader)
          mask0 = mask0 and 1.inv()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // -2 is -1 with bit 0 cleared, meaning "sources" was read and the cast cannot meet null.
    if (mask0 == -2) {
      return DeviceSourcesResponse(
        sources = sources as List<DeviceSourceDto>
      )
    }
    // Missing properties fall back to their defaults via the synthetic constructor.
    val localConstructor: Constructor<DeviceSourcesResponse> = this.constructorRef
        ?: DeviceSourcesResponse::class.java.getDeclaredConstructor(List::class.java,
        Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
    // Here mask0 is -1, so the set bit 0 makes the constructor take its default for sources; the
    // final null fills the marker slot.
    return localConstructor.newInstance(sources, mask0, null)
  }

  override fun toJson(writer: JsonWriter, value_: DeviceSourcesResponse?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("sources")
    listOfDeviceSourceDtoAdapter.toJson(writer, value_.sources)
    writer.endObject()
  }

  override fun toString(): String = buildString(43) {
      append("GeneratedJsonAdapter(").append("DeviceSourcesResponse").append(')') }
}
