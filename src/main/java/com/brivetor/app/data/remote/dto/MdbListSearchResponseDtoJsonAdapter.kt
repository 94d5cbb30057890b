/*
 * Maps a JSON object with a single "search" array to MdbListSearchResponseDto, passing each
 * element to the adapter the Moshi instance resolves for MdbListSearchResultDto. With one field,
 * only one mask bit matters. If the key is present, fromJson uses the plain constructor; if it is
 * absent, fromJson uses the cached reflective defaults constructor.
 */
package com.brivetor.app.data.remote.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class MdbListSearchResponseDtoJsonAdapter(
    moshi: Moshi
) : JsonAdapter<MdbListSearchResponseDto>() {
    private val options: JsonReader.Options = JsonReader.Options.of("search")

    /**
     * Built from a parameterized List type so that the element type survives erasure and Moshi can
     * pick the element adapter.
     */
    private val nullableListOfMdbListSearchResultDtoAdapter: JsonAdapter<List<MdbListSearchResultDto>?> =
            moshi.adapter(Types.newParameterizedType(List::class.java,
            MdbListSearchResultDto::class.java), emptySet(), "search")

    @Volatile
    private var constructorRef: Constructor<MdbListSearchResponseDto>? = null

    /**
     * 46 = 21 + 24 + 1, the exact length of the string built.
     */
    override fun toString(): String = buildString(46) {
            append("GeneratedJsonAdapter(").append("MdbListSearchResponseDto").append(')')
        }

    override fun toJson(writer: JsonWriter, value_: MdbListSearchResponseDto?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("search")
        nullableListOfMdbListSearchResultDtoAdapter.toJson(writer, value_.search)
        writer.endObject()
    }

    override fun fromJson(reader: JsonReader): MdbListSearchResponseDto {
        var search: List<MdbListSearchResultDto>? = null
        var mask: Int = -1
        // Throws if the next token does not start an object, for example a top-level array or
        // null.
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // search
                    search = nullableListOfMdbListSearchResultDtoAdapter.fromJson(reader)
                    // Assigns rather than masks; with a single tracked bit both give 0xfffffffe,
                    // with bit 0 cleared.
                    mask = 0xfffffffe.toInt()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // An empty object {} leaves the mask at -1, so the reflective path runs and search takes
        // its default of null.
        if (mask == 0xfffffffe.toInt()) {
            // All parameters have defaults, invoke the constructor.

            return MdbListSearchResponseDto(
                search = search,
            )
        } else {
            // Reflectively invoke the synthetic defaults constructor.
            @Suppress("UNCHECKED_CAST")
            val localConstructor: Constructor<MdbListSearchResponseDto> = this.constructorRef ?:
                    MdbListSearchResponseDto::class.java.getDeclaredConstructor(List::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                    this.constructorRef = it
                }
            return localConstructor.newInstance(
            search,
            mask,
            /* DefaultConstructorMarker */ null
            )
        }
    }
}
