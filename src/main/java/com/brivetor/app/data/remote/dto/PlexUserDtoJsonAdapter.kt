/*
 * Maps a JSON object with username and title to PlexUserDto and back, sharing one nullable string
 * adapter for both fields. fromJson ignores any other names, and toJson always writes username
 * before title.
 */
package com.brivetor.app.data.remote.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class PlexUserDtoJsonAdapter(moshi: Moshi) : JsonAdapter<PlexUserDto>() {
    private val options: JsonReader.Options = JsonReader.Options.of("username", "title")

    @Suppress("UNCHECKED_CAST")
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "username")

    override fun toString(): String = "GeneratedJsonAdapter(PlexUserDto)"

    override fun fromJson(reader: JsonReader): PlexUserDto {
        var username: String? = null
        var title: String? = null

        reader.beginObject()
        while (reader.hasNext()) {
            // Example: {"title":"T","id":5} matches index 1 for title, then returns -1 for id, so
            // its name and value are skipped, and username is left null.
            when (reader.selectName(options)) {
                0 -> username = nullableStringAdapter.fromJson(reader)
                1 -> title = nullableStringAdapter.fromJson(reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Fields never seen in the input stay at their initial null.
        return PlexUserDto(username = username, title = title)
    }

    override fun toJson(writer: JsonWriter, value_: PlexUserDto?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("username")
        nullableStringAdapter.toJson(writer, value_.username)
        writer.name("title")
        nullableStringAdapter.toJson(writer, value_.title)
        writer.endObject()
    }
}
