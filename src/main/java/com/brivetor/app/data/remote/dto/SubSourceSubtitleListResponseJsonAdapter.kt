/*
 * Converts SubSourceSubtitleListResponse to and from JSON, delegating the entries to Moshi's
 * adapter for a list of SubSourceSubtitleDto. fromJson records the keys it sees in a two-bit mask.
 * It uses the plain constructor when both keys appear; otherwise it uses the cached
 * default-argument constructor, so absent keys keep their defaults. toJson writes success, then
 * data.
 */
package com.brivetor.app.data.remote.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class SubSourceSubtitleListResponseJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<SubSourceSubtitleListResponse>() {
    /**
     * Positions 0 and 1 are the case numbers used in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("success", "data")

    private val booleanAdapter: JsonAdapter<Boolean> =
        moshi.adapter(Boolean::class.javaPrimitiveType!!, emptySet(), "success")

    private val listOfSubSourceSubtitleDtoAdapter: JsonAdapter<List<SubSourceSubtitleDto>> =
        moshi.adapter(Types.newParameterizedType(List::class.java, SubSourceSubtitleDto::class.java), emptySet(), "data")

    @Volatile
    private var constructorRef: Constructor<SubSourceSubtitleListResponse>? = null

    override fun fromJson(reader: JsonReader): SubSourceSubtitleListResponse =
        run {
            // Starts as false only so the local has a value; an absent key is still defaulted
            // through the mask.
            var success: Boolean? = false
            var data: List<SubSourceSubtitleDto>? = null
            var mask: Int = -1
            reader.beginObject()
            while (reader.hasNext()) {
                when (reader.selectName(options)) {
                    -1 -> {
                        reader.skipName()
                        reader.skipValue()
                    }

                    0 -> {
                        // An explicit JSON null is an error for both properties; only a missing
                        // key falls back to a default.
                        success =
                            booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("success", "success", reader)
                        mask = mask and 0xfffffffe.toInt()
                    }

                    1 -> {
                        data =
                            listOfSubSourceSubtitleDtoAdapter.fromJson(reader)
                                ?: throw Util.unexpectedNull("data_", "data", reader)
                        mask = mask and 0xfffffffd.toInt()
                    }
                }
            }
            reader.endObject()
            // -4 is -1 with bits 0 and 1 cleared, meaning both keys were seen. For example,
            // {"success":true} leaves mask at -2, so the reflective path runs with bit 1 set and
            // data becomes the empty list.
            if (mask == -4) {
                return@run SubSourceSubtitleListResponse(
                    success = success!!,
                    data = data!!,
                )
            } else {
                // Looked up once and kept in constructorRef; the Boolean and mask parameters are
                // primitives, followed by a marker slot that receives null.
                val localConstructor: Constructor<SubSourceSubtitleListResponse> =
                    this.constructorRef ?: SubSourceSubtitleListResponse::class.java.getDeclaredConstructor(
                        Boolean::class.javaPrimitiveType,
                        List::class.java,
                        Int::class.javaPrimitiveType,
                        Util.DEFAULT_CONSTRUCTOR_MARKER,
                    ).also { this.constructorRef = it }

                return@run localConstructor.newInstance(success, data, mask, null)
            }
        }

    override fun toJson(
        writer: JsonWriter,
        value: SubSourceSubtitleListResponse?,
    ) {
        // Writing a null response requires wrapping this adapter with nullSafe.
        if (value == null) throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")

        writer.beginObject()
        writer.name("success")
        booleanAdapter.toJson(writer, value.success)
        writer.name("data")
        listOfSubSourceSubtitleDtoAdapter.toJson(writer, value.data)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(SubSourceSubtitleListResponse)"
}
