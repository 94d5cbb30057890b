/*
 * Converts LibraryItemDto values to and from JSON objects with nine named fields, handing each
 * value to a string, long or boolean adapter obtained from the supplied Moshi instance. fromJson
 * gathers the fields into local variables in whatever order they arrive, and records in a bitmask
 * which of posterUrl, isFavorite and isWatched were present. It then builds the object through the
 * plain constructor, or through a reflected defaults constructor cached in constructorRef when any
 * of those three was absent. toJson writes the fields back in a fixed order.
 */
package com.brivetor.app.data.remote.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class LibraryItemDtoJsonAdapter(moshi: Moshi) : JsonAdapter<LibraryItemDto>() {
    /**
     * The position of each name in this list is the index selectName returns, so the order must
     * match the branches of the when in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "contentKey", "playlistId", "contentType", "contentId", "title",
        "posterUrl", "isFavorite", "isWatched", "updatedAtMillis"
    )
    /**
     * Shared by contentKey, contentType, contentId and title; fromJson turns a null result into an
     * unexpectedNull error.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "contentKey")
    private val longAdapter: JsonAdapter<Long> = moshi.adapter(java.lang.Long.TYPE, emptySet(), "playlistId")
    /**
     * Only posterUrl goes through this adapter, so only posterUrl's decoded value is kept without
     * a null check.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "posterUrl")
    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(java.lang.Boolean.TYPE, emptySet(), "isFavorite")

    @Volatile
    private var constructorRef: Constructor<LibraryItemDto>? = null

    override fun fromJson(reader: JsonReader): LibraryItemDto {
        reader.beginObject()
        var contentKey: String? = null
        var playlistId: Long? = null
        var contentType: String? = null
        var contentId: String? = null
        var title: String? = null
        var posterUrl: String? = null
        // Primitive booleans start at false because absence is tracked by the mask, not by null.
        var isFavorite: Boolean = false
        var isWatched: Boolean = false
        var updatedAtMillis: Long? = null
        // A cleared bit marks a property with a default value that was present in the JSON
        var mask0 = -1

        while (reader.hasNext()) {
            // selectName gives the field's index in options, or -1 for an unlisted name, whose
            // name and value are both skipped.
            when (reader.selectName(options)) {
                -1 -> { reader.skipName(); reader.skipValue() }
                // A JSON null for a required field fails here at once, before the missing-field
                // checks after the loop.
                0 -> contentKey = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("contentKey", "contentKey", reader)
                1 -> playlistId = longAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("playlistId", "playlistId", reader)
                2 -> contentType = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("contentType", "contentType", reader)
                3 -> contentId = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("contentId", "contentId", reader)
                4 -> title = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("title", "title", reader)
                5 -> {
                    posterUrl = nullableStringAdapter.fromJson(reader)
                    // Clears bit 0x20 so the defaults constructor keeps the decoded posterUrl,
                    // even a null one, instead of substituting its default.
                    mask0 = mask0 and 0x20.inv()
                }
                6 -> {
                    isFavorite = booleanAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("isFavorite", "isFavorite", reader)
                    // Bit 0x40 belongs to isFavorite and bit 0x80 below to isWatched; a JSON null
                    // for either throws rather than falling back to a default.
                    mask0 = mask0 and 0x40.inv()
                }
                7 -> {
                    isWatched = booleanAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("isWatched", "isWatched", reader)
                    mask0 = mask0 and 0x80.inv()
                }
                8 -> updatedAtMillis = longAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("updatedAtMillis", "updatedAtMillis", reader)
            }
        }
        reader.endObject()
        // -225 is -1 with bits 0x20, 0x40 and 0x80 cleared (~0xE0), meaning all three defaulted
        // fields were read, so the plain constructor can be called.
        if (mask0 == -225) {
            return LibraryItemDto(
                contentKey = contentKey ?: throw Util.missingProperty("contentKey", "contentKey", reader),
                playlistId = playlistId ?: throw Util.missingProperty("playlistId", "playlistId", reader),
                contentType = contentType ?: throw Util.missingProperty("contentType", "contentType", reader),
                contentId = contentId ?: throw Util.missingProperty("contentId", "contentId", reader),
                title = title ?: throw Util.missingProperty("title", "title", reader),
                posterUrl = posterUrl,
                isFavorite = isFavorite,
                isWatched = isWatched,
                updatedAtMillis = updatedAtMillis ?: throw Util.missingProperty("updatedAtMillis", "updatedAtMillis", reader)
            )
        }
        // Some defaulted properties were absent: use the synthetic defaults constructor
        val localConstructor: Constructor<LibraryItemDto> = this.constructorRef
            ?: LibraryItemDto::class.java.getDeclaredConstructor(
                String::class.java, java.lang.Long.TYPE, String::class.java, String::class.java,
                String::class.java, String::class.java, java.lang.Boolean.TYPE, java.lang.Boolean.TYPE,
                java.lang.Long.TYPE, Integer.TYPE, Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also { this.constructorRef = it }
        // Under Kotlin's defaults-constructor convention, each set bit makes that parameter take
        // its default; JSON lacking only isWatched leaves mask0 as -1 with 0x20 and 0x40 cleared,
        // so only isWatched is defaulted, and the trailing null fills the marker parameter.
        return localConstructor.newInstance(
            contentKey ?: throw Util.missingProperty("contentKey", "contentKey", reader),
            playlistId ?: throw Util.missingProperty("playlistId", "playlistId", reader),
            contentType ?: throw Util.missingProperty("contentType", "contentType", reader),
            contentId ?: throw Util.missingProperty("contentId", "contentId", reader),
            title ?: throw Util.missingProperty("title", "title", reader),
            posterUrl,
            isFavorite,
            isWatched,
            updatedAtMillis ?: throw Util.missingProperty("updatedAtMillis", "updatedAtMillis", reader),
            mask0,
            null
        )
    }

    override fun toJson(writer: JsonWriter, value: LibraryItemDto?) {
        // Null values are refused here; nullable output needs the adapter wrapped with nullSafe().
        if (value == null) throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("contentKey"); stringAdapter.toJson(writer, value.contentKey)
        writer.name("playlistId"); longAdapter.toJson(writer, value.playlistId)
        writer.name("contentType"); stringAdapter.toJson(writer, value.contentType)
        writer.name("contentId"); stringAdapter.toJson(writer, value.contentId)
        writer.name("title"); stringAdapter.toJson(writer, value.title)
        writer.name("posterUrl"); nullableStringAdapter.toJson(writer, value.posterUrl)
        writer.name("isFavorite"); booleanAdapter.toJson(writer, value.isFavorite)
        writer.name("isWatched"); booleanAdapter.toJson(writer, value.isWatched)
        writer.name("updatedAtMillis"); longAdapter.toJson(writer, value.updatedAtMillis)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(LibraryItemDto)"
}
