/*
 * Reads and writes MediaServerAuthDto as a JSON object with the keys AccessToken and User. Parsing
 * walks the object once, matches each key against a fixed option list, and hands each value to a
 * String adapter or a MediaServerUserDto adapter taken from Moshi at construction. Keys absent
 * from the input leave their field null.
 */
package com.brivetor.app.data.remote.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

public class MediaServerAuthDtoJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<MediaServerAuthDto>() {
  /**
   * Index order must match the when branches in fromJson (0 is AccessToken, 1 is User), and
   * matching is exact, so a key spelled accessToken returns -1.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("AccessToken", "User")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "accessToken")

  private val nullableMediaServerUserDtoAdapter: JsonAdapter<MediaServerUserDto?> =
      moshi.adapter(MediaServerUserDto::class.java, emptySet(), "user")

  public override fun toString(): String = buildString(40) {
      append("GeneratedJsonAdapter(").append("MediaServerAuthDto").append(')') }

  public override fun fromJson(reader: JsonReader): MediaServerAuthDto {
    var accessToken: String? = null
    var user: MediaServerUserDto? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A repeated key overwrites the earlier value, so the last occurrence wins.
        0 -> accessToken = nullableStringAdapter.fromJson(reader)
        1 -> user = nullableMediaServerUserDtoAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Both name and value are consumed so that the reader sits at the next key.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return MediaServerAuthDto(
        accessToken = accessToken,
        user = user,
    )
  }

  public override fun toJson(writer: JsonWriter, value_: MediaServerAuthDto?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("AccessToken")
    nullableStringAdapter.toJson(writer, value_.accessToken)
    writer.name("User")
    nullableMediaServerUserDtoAdapter.toJson(writer, value_.user)
    writer.endObject()
  }
}
