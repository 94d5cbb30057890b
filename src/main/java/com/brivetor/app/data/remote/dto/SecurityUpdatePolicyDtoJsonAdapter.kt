/*
 * Converts SecurityUpdatePolicyDto to and from JSON with Moshi: reading matches keys against the
 * options table, skips unknown ones and demands a non-null signedPolicy, while writing emits a
 * one-field object and rejects a null value.
 */
package com.brivetor.app.data.remote.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class SecurityUpdatePolicyDtoJsonAdapter(moshi: Moshi) : JsonAdapter<SecurityUpdatePolicyDto>() {
    private val options: JsonReader.Options = JsonReader.Options.of("signedPolicy")

    /**
     * A JSON null parsed through this adapter comes back as null and is turned into an error
     * below.
     */
    private val stringAdapter: JsonAdapter<kotlin.String> = moshi.adapter(kotlin.String::class.java, emptySet(), "signedPolicy")

    override fun toString(): kotlin.String = "GeneratedJsonAdapter(SecurityUpdatePolicyDto)"

    override fun fromJson(reader: JsonReader): SecurityUpdatePolicyDto {
        var signedPolicy: kotlin.String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Skipping both name and value lets extra fields pass without failing the
                    // parse.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> signedPolicy = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("signedPolicy", "signedPolicy", reader)
            }
        }
        reader.endObject()
        // An absent key leaves signedPolicy null and raises a missing-property error here; if the
        // key repeats, the last value wins.
        return SecurityUpdatePolicyDto(
            signedPolicy = signedPolicy ?: throw Util.missingProperty("signedPolicy", "signedPolicy", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: SecurityUpdatePolicyDto?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("signedPolicy")
        stringAdapter.toJson(writer, value_.signedPolicy)
        writer.endObject()
    }
}
