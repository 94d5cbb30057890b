/*
 * Converts LibraryPushRequest to and from a JSON object holding a token string and an entries
 * array, whose items are handled by the adapter Moshi supplies for LibraryItemDto. fromJson reads
 * the two fields in any order, skips unknown names and then requires both; toJson writes token
 * before entries.
 */
package com.brivetor.app.data.remote.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class LibraryPushRequestJsonAdapter(moshi: Moshi) : JsonAdapter<LibraryPushRequest>() {
    private val options: JsonReader.Options = JsonReader.Options.of("token", "entries")
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "token")
    /**
     * Built from a parameterized List type so Moshi returns a list adapter that delegates each
     * element to the LibraryItemDto adapter.
     */
    private val listOfLibraryItemDtoAdapter: JsonAdapter<List<LibraryItemDto>> =
        moshi.adapter(Types.newParameterizedType(List::class.java, LibraryItemDto::class.java), emptySet(), "entries")

    override fun fromJson(reader: JsonReader): LibraryPushRequest {
        reader.beginObject()
        var token: String? = null
        var entries: List<LibraryItemDto>? = null
        while (reader.hasNext()) {
            // Both fields are required and non-null: a JSON null throws unexpectedNull at once,
            // while an absent field throws missingProperty after the loop.
            when (reader.selectName(options)) {
                -1 -> { reader.skipName(); reader.skipValue() }
                0 -> token = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("token", "token", reader)
                1 -> entries = listOfLibraryItemDtoAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("entries", "entries", reader)
            }
        }
        reader.endObject()
        return LibraryPushRequest(
            token = token ?: throw Util.missingProperty("token", "token", reader),
            entries = entries ?: throw Util.missingProperty("entries", "entries", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: LibraryPushRequest?) {
        // Null requests are refused rather than written as JSON null.
        if (value == null) throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("token"); stringAdapter.toJson(writer, value.token)
        writer.name("entries"); listOfLibraryItemDtoAdapter.toJson(writer, value.entries)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(LibraryPushRequest)"
}
