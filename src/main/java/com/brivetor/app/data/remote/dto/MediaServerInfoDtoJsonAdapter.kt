/*
 * Converts MediaServerInfoDto to and from a JSON object with four string-valued keys. Every field
 * is a nullable String, so one String adapter from Moshi serves all of them. fromJson collects
 * values into locals while scanning keys in any order, then builds the DTO after the object ends.
 * toJson writes the keys back in the fixed order ServerName, ProductName, Version, Id.
 */
package com.brivetor.app.data.remote.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

public class MediaServerInfoDtoJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<MediaServerInfoDto>() {
  /**
   * Positions 0 to 3 correspond to the when branches in fromJson, so reordering this list without
   * the branches would put values into the wrong fields.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("ServerName", "ProductName",
      "Version", "Id")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "serverName")

  public override fun toString(): String = buildString(40) {
      append("GeneratedJsonAdapter(").append("MediaServerInfoDto").append(')') }

  public override fun fromJson(reader: JsonReader): MediaServerInfoDto {
    var serverName: String? = null
    var productName: String? = null
    var version: String? = null
    var id: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> serverName = nullableStringAdapter.fromJson(reader)
        1 -> productName = nullableStringAdapter.fromJson(reader)
        2 -> version = nullableStringAdapter.fromJson(reader)
        3 -> id = nullableStringAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // For input such as {"Id":"a","Extra":1}, Extra hits this branch and is discarded, id
          // becomes "a" and the other three fields stay null.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return MediaServerInfoDto(
        serverName = serverName,
        productName = productName,
        version = version,
        id = id,
    )
  }

  public override fun toJson(writer: JsonWriter, value_: MediaServerInfoDto?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("ServerName")
    nullableStringAdapter.toJson(writer, value_.serverName)
    writer.name("ProductName")
    nullableStringAdapter.toJson(writer, value_.productName)
    writer.name("Version")
    nullableStringAdapter.toJson(writer, value_.version)
    writer.name("Id")
    nullableStringAdapter.toJson(writer, value_.id)
    writer.endObject()
  }
}
