/*
 * Converts JSON account objects to XtreamUserInfoDto and back using six fixed keys. fromJson walks
 * the object once, matches each key by its index in the options table and decodes its value with a
 * shared nullable String or Int adapter. toJson writes the keys in the same order. Only auth is
 * numeric; the other five fields are strings.
 */
package com.brivetor.app.data.remote.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class XtreamUserInfoDtoJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<XtreamUserInfoDto>() {

    /**
     * Indices 0 to 5 here pair with the when branches in fromJson, so adding a key means updating
     * both.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "username", "auth", "status", "exp_date", "is_trial", "max_connections"
    )

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(
        String::class.java,
        emptySet(),
        "username",
    )
    /**
     * Reads auth as an Int, so a value that is not a whole number within the Int range makes
     * reading throw, while a JSON null gives null.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(
        Int::class.javaObjectType,
        emptySet(),
        "auth",
    )

    @Suppress("UNCHECKED_CAST")
    override fun fromJson(reader: JsonReader): XtreamUserInfoDto {
        reader.beginObject()
        // Missing keys leave their fields null; for example {"username":"a","extra":1} yields
        // username "a", skips extra through the -1 branch and leaves the other five fields null.
        var username: String? = null
        var auth: Int? = null
        var status: String? = null
        var expDate: String? = null
        var isTrial: String? = null
        var maxConnections: String? = null

        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> username = nullableStringAdapter.fromJson(reader)
                1 -> auth = nullableIntAdapter.fromJson(reader)
                2 -> status = nullableStringAdapter.fromJson(reader)
                3 -> expDate = nullableStringAdapter.fromJson(reader)
                4 -> isTrial = nullableStringAdapter.fromJson(reader)
                5 -> maxConnections = nullableStringAdapter.fromJson(reader)
                -1 -> {
                    // selectName leaves an unmatched name unconsumed, so the name must be skipped
                    // before the value.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return XtreamUserInfoDto(
            username = username,
            auth = auth,
            status = status,
            expDate = expDate,
            isTrial = isTrial,
            maxConnections = maxConnections,
        )
    }

    override fun toJson(writer: JsonWriter, value_: XtreamUserInfoDto?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        // Null fields are still named here; whether they appear as null or are dropped depends on
        // the writer's serializeNulls setting.
        writer.name("username")
        nullableStringAdapter.toJson(writer, value_.username)
        writer.name("auth")
        nullableIntAdapter.toJson(writer, value_.auth)
        writer.name("status")
        nullableStringAdapter.toJson(writer, value_.status)
        writer.name("exp_date")
        nullableStringAdapter.toJson(writer, value_.expDate)
        writer.name("is_trial")
        nullableStringAdapter.toJson(writer, value_.isTrial)
        writer.name("max_connections")
        nullableStringAdapter.toJson(writer, value_.maxConnections)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(XtreamUserInfoDto)"
}
