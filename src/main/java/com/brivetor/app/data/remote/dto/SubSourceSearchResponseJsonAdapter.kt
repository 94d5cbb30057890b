/*
 * Converts SubSourceSearchResponse to and from JSON with the keys success and data. data is a list
 * of movie entries, and each entry is decoded through the List<SubSourceMovieDto> adapter that
 * Moshi provides. Both fields are non-null. An explicit JSON null for either key raises an error.
 * An absent key falls back to its declared default, false or emptyList(), through the mask and the
 * defaults constructor.
 */
package com.brivetor.app.data.remote.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class SubSourceSearchResponseJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<SubSourceSearchResponse>() {
    private val options: JsonReader.Options =
        JsonReader.Options.of(
            "success",
            "data",
        )

    private val booleanAdapter: JsonAdapter<Boolean> =
        moshi.adapter(
            Boolean::class.javaPrimitiveType!!,
            emptySet(),
            "success",
        )

    private val listOfSubSourceMovieDtoAdapter: JsonAdapter<List<SubSourceMovieDto>> =
        moshi.adapter(
            Types.newParameterizedType(
                List::class.java,
                SubSourceMovieDto::class.java,
            ),
            emptySet(),
            "data",
        )

    @Volatile
    private var constructorRef: Constructor<SubSourceSearchResponse>? = null

    override fun fromJson(reader: JsonReader): SubSourceSearchResponse {
        // This starts as false, not null, because the defaults constructor takes a primitive
        // boolean, and reflective newInstance cannot pass null for it when success is absent.
        var success1: Boolean? = false
        reader.beginObject()

        var data1: List<SubSourceMovieDto>? = null
        var mask1 = -1

        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // A literal null for success throws an error that names the field and JSON key
                    // instead of storing it.
                    success1 = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "success",
                        "success",
                        reader,
                    )
                    mask1 = mask1 and (1.inv())
                }

                1 -> {
                    // A null for data is rejected the same way. An empty array gives an empty
                    // list.
                    data1 = listOfSubSourceMovieDtoAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "data_",
                        "data",
                        reader,
                    )
                    mask1 = mask1 and (1 shl 1).inv()
                }

                -1 -> {
                    // Keys other than success and data are skipped along with their values.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }

        reader.endObject()
        // 0xfffffffc means both bits are cleared, so both keys were read and the !! on each value
        // cannot fail.
        if (mask1 == 0xfffffffc.toInt()) {
            return SubSourceSearchResponse(
                success = success1!!,
                data = data1!!,
            )
        }

        // If a key was missing, its bit stays set and the defaults constructor uses the declared
        // default. For example, {"success":true} clears only bit 0, giving mask 0xfffffffe, so
        // data becomes emptyList() even though data1 is null.
        val constructorRef = this.constructorRef ?:
            SubSourceSearchResponse::class.java.getDeclaredConstructor(
                    Boolean::class.javaPrimitiveType!!,
                    List::class.java,
                    Int::class.javaPrimitiveType!!,
                    Util.DEFAULT_CONSTRUCTOR_MARKER,
                ).also { this.constructorRef = it }

        val localConstructor = constructorRef

        return localConstructor.newInstance(
            success1,
            data1,
            mask1,
            null
        )
    }

    override fun toJson(writer: JsonWriter, value_: SubSourceSearchResponse?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("success")
        booleanAdapter.toJson(writer, value_.success)
        writer.name("data")
        // The whole list is written through the same list adapter, one movie object per element.
        listOfSubSourceMovieDtoAdapter.toJson(writer, value_.data)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(SubSourceSearchResponse)"
}
