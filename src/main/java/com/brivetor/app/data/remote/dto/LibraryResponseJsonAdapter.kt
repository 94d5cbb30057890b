/*
 * Converts LibraryResponse to and from a JSON object whose ok and entries fields may both be
 * absent. fromJson tracks which ones arrived in a two-bit mask and calls the plain constructor
 * only when both did. Otherwise it calls a reflected defaults constructor, looked up once and
 * cached in constructorRef, so LibraryResponse supplies false or an empty list for the missing
 * ones. toJson always writes both fields, ok first.
 */
package com.brivetor.app.data.remote.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class LibraryResponseJsonAdapter(moshi: Moshi) : JsonAdapter<LibraryResponse>() {
    private val options: JsonReader.Options = JsonReader.Options.of("ok", "entries")
    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(java.lang.Boolean.TYPE, emptySet(), "ok")
    private val listOfLibraryItemDtoAdapter: JsonAdapter<List<LibraryItemDto>> =
        moshi.adapter(Types.newParameterizedType(List::class.java, LibraryItemDto::class.java), emptySet(), "entries")

    @Volatile
    private var constructorRef: Constructor<LibraryResponse>? = null

    override fun fromJson(reader: JsonReader): LibraryResponse {
        reader.beginObject()
        var ok: Boolean = false
        var entries: List<LibraryItemDto>? = null
        // A cleared bit marks a property with a default value that was present in the JSON
        var mask0 = -1
        while (reader.hasNext()) {
            // Unlisted names return -1 and are skipped together with their values.
            when (reader.selectName(options)) {
                -1 -> { reader.skipName(); reader.skipValue() }
                // Bit 0x1 marks ok as present and bit 0x2 marks entries; a JSON null for either
                // throws instead of falling back to the default.
                0 -> {
                    ok = booleanAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("ok", "ok", reader)
                    mask0 = mask0 and 0x1.inv()
                }
                1 -> {
                    entries = listOfLibraryItemDtoAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("entries", "entries", reader)
                    mask0 = mask0 and 0x2.inv()
                }
            }
        }
        reader.endObject()
        // -4 is -1 with bits 0x1 and 0x2 cleared, so both fields were read; the cast cannot fail
        // because the entries branch never stores null.
        if (mask0 == -4) {
            return LibraryResponse(ok = ok, entries = entries as List<LibraryItemDto>)
        }
        // Some defaulted properties were absent: use the synthetic defaults constructor
        val localConstructor: Constructor<LibraryResponse> = this.constructorRef
            ?: LibraryResponse::class.java.getDeclaredConstructor(
                java.lang.Boolean.TYPE, List::class.java, Integer.TYPE, Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also { this.constructorRef = it }
        // For JSON {"ok":true}, mask0 is -2: bit 0x1 is cleared and bit 0x2 is still set, so the
        // constructor ignores the null entries argument and uses its empty-list default.
        return localConstructor.newInstance(ok, entries, mask0, null)
    }

    override fun toJson(writer: JsonWriter, value: LibraryResponse?) {
        // Null responses are refused rather than written as JSON null.
        if (value == null) throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("ok"); booleanAdapter.toJson(writer, value.ok)
        writer.name("entries"); listOfLibraryItemDtoAdapter.toJson(writer, value.entries)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(LibraryResponse)"
}
