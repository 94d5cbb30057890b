/*
 * Converts SecurityUpdatePolicy values to and from JSON objects with nine fixed keys using Moshi.
 * fromJson reads the keys in any order into nullable locals, matching each name by its index in
 * the options table. It builds the policy only once every key has been seen. toJson writes all
 * nine keys in a fixed order. Four delegate adapters are fetched from the Moshi instance at
 * construction and used in both directions.
 */
package com.brivetor.app.data.remote.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class SecurityUpdatePolicyJsonAdapter(moshi: Moshi) : JsonAdapter<SecurityUpdatePolicy>() {

    /**
     * selectName returns each name's position in this list, so the order here must match the
     * numbered branches in fromJson; for example, "issuedAt" is index 6.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "v", "channel", "revision", "enabled",
        "minimumVersionCode", "minimumVersionName",
        "issuedAt", "enforceAt", "expiresAt"
    )

    /**
     * This one Int adapter also reads and writes minimumVersionCode. Likewise, the String, Long
     * and Boolean adapters each serve every field of their type.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "v")
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "channel")
    /**
     * javaPrimitiveType is non-null for Long and Boolean, so the !! here and on the next line
     * cannot throw.
     */
    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaPrimitiveType!!, emptySet(), "revision")
    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType!!, emptySet(), "enabled")

    override fun fromJson(reader: JsonReader): SecurityUpdatePolicy {
        // Every local starts as null, so after the loop a null means the key never appeared.
        var v: Int? = null
        var channel: String? = null
        var revision: Long? = null
        var enabled: Boolean? = null
        var minimumVersionCode: Int? = null
        var minimumVersionName: String? = null
        var issuedAt: Long? = null
        var enforceAt: Long? = null
        var expiresAt: Long? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // An explicit JSON null for any key throws at once instead of counting as an
                // absent key.
                0 -> v = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("v", "v", reader)
                1 -> channel = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("channel", "channel", reader)
                2 -> revision = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("revision", "revision", reader)
                3 -> enabled = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("enabled", "enabled", reader)
                // If a key appears twice, the later value replaces the earlier one, because the
                // local is simply reassigned.
                4 -> minimumVersionCode = intAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("minimumVersionCode", "minimumVersionCode", reader)
                5 -> minimumVersionName = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("minimumVersionName", "minimumVersionName", reader)
                6 -> issuedAt = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("issuedAt", "issuedAt", reader)
                7 -> enforceAt = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("enforceAt", "enforceAt", reader)
                8 -> expiresAt = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("expiresAt", "expiresAt", reader)
                -1 -> {
                    // Unknown name: skip it and its value
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        // Unknown keys have already been skipped by this point, so extra fields in the input never
        // cause a failure.
        reader.endObject()
        // Each key still null throws a missing-property error naming that key. For example, an
        // object without "expiresAt" fails here, after the whole object has been read.
        return SecurityUpdatePolicy(
            v = v ?: throw Util.missingProperty("v", "v", reader),
            channel = channel ?: throw Util.missingProperty("channel", "channel", reader),
            revision = revision ?: throw Util.missingProperty("revision", "revision", reader),
            enabled = enabled ?: throw Util.missingProperty("enabled", "enabled", reader),
            minimumVersionCode = minimumVersionCode
                ?: throw Util.missingProperty("minimumVersionCode", "minimumVersionCode", reader),
            minimumVersionName = minimumVersionName
                ?: throw Util.missingProperty("minimumVersionName", "minimumVersionName", reader),
            issuedAt = issuedAt ?: throw Util.missingProperty("issuedAt", "issuedAt", reader),
            enforceAt = enforceAt ?: throw Util.missingProperty("enforceAt", "enforceAt", reader),
            expiresAt = expiresAt ?: throw Util.missingProperty("expiresAt", "expiresAt", reader),
        )
    }

    override fun toJson(writer: JsonWriter, value_: SecurityUpdatePolicy?) {
        // Null input is rejected before anything is written, so the writer never holds a half-open
        // object.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        // Keys are written in the same order as the options list, and every field is written on
        // every call.
        writer.name("v"); intAdapter.toJson(writer, value_.v)
        writer.name("channel"); stringAdapter.toJson(writer, value_.channel)
        writer.name("revision"); longAdapter.toJson(writer, value_.revision)
        writer.name("enabled"); booleanAdapter.toJson(writer, value_.enabled)
        writer.name("minimumVersionCode"); intAdapter.toJson(writer, value_.minimumVersionCode)
        writer.name("minimumVersionName"); stringAdapter.toJson(writer, value_.minimumVersionName)
        writer.name("issuedAt"); longAdapter.toJson(writer, value_.issuedAt)
        writer.name("enforceAt"); longAdapter.toJson(writer, value_.enforceAt)
        writer.name("expiresAt"); longAdapter.toJson(writer, value_.expiresAt)
        writer.endObject()
    }

    /**
     * Only a label for logging and debugging; it takes no part in conversion.
     */
    override fun toString(): String = "GeneratedJsonAdapter(SecurityUpdatePolicy)"
}
