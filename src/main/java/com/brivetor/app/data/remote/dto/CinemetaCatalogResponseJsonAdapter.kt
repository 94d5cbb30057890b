/*
 * Reads and writes CinemetaCatalogResponse, a JSON object whose metas member is a list of
 * CinemetaItemDto. The list adapter comes from Moshi for the parameterized type
 * List<CinemetaItemDto>, so each element is read by whatever adapter Moshi holds for that item
 * type. When metas is absent, fromJson falls back to the defaults constructor, which gives an
 * empty list.
 */
package com.brivetor.app.data.remote.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class CinemetaCatalogResponseJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<CinemetaCatalogResponse>() {
    private val options: JsonReader.Options = JsonReader.Options.of("metas")

    private val listOfCinemetaItemDtoAdapter: JsonAdapter<List<CinemetaItemDto>> = moshi.adapter<List<CinemetaItemDto>>(
        Types.newParameterizedType(List::class.java, CinemetaItemDto::class.java),
        emptySet(),
        "metas",
    )

    @Volatile
    private var constructorRef: Constructor<CinemetaCatalogResponse>? = null

    override fun fromJson(reader: JsonReader): CinemetaCatalogResponse {
        var metas: List<CinemetaItemDto>? = null
        // Only bit 0x1 is used: -1 means metas was not read, and -2 (-1 with that bit cleared)
        // means it was.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // A JSON null for metas is an error, while leaving metas out yields the empty
                    // default.
                    metas = listOfCinemetaItemDtoAdapter.fromJson(reader) ?: throw Util.unexpectedNull("metas", "metas", reader)
                    mask0 = -2
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return if (mask0 == -2) {
            CinemetaCatalogResponse(
                metas = metas as List<CinemetaItemDto>,
            )
        } else {
            // Reached only when mask0 is still -1; the constructor handle is looked up on first
            // use and then kept in constructorRef.
            val localConstructor: Constructor<CinemetaCatalogResponse> = constructorRef
                ?: CinemetaCatalogResponse::class.java.getDeclaredConstructor(
                    List::class.java,
                    Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER,
                ).also { constructorRef = it }
            localConstructor.newInstance(
                metas,
                mask0,
                null,
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: CinemetaCatalogResponse?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("metas")
        // Writes the metas member even when the list is empty.
        listOfCinemetaItemDtoAdapter.toJson(writer, value_.metas)
        writer.endObject()
    }

    override fun toString(): String = buildString(45) {
        append("GeneratedJsonAdapter(").append("CinemetaCatalogResponse").append(')')
    }
}
