/*
 * Reads and writes the push request as a JSON object with four keys, using one nested adapter per
 * field type, each built once from the Moshi instance. Parsing collects each key into a nullable
 * local, skips unknown keys, and checks presence only afterwards. token, configs and
 * updatedAtMillis must appear and be non-null, while activeId may be missing or null. Writing
 * emits the keys in a fixed order and passes activeId through the nullable adapter, so a null id
 * is accepted there.
 */
package com.brivetor.app.data.remote.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class VpnPushRequestJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<VpnPushRequest>() {
    private val options: JsonReader.Options = JsonReader.Options.of("token", "configs", "activeId",
        "updatedAtMillis")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java, emptySet(),
        "token")

    /**
     * Each list element goes to whatever adapter Moshi resolves for RemoteVpnConfigDto, so the
     * rules for elements live there.
     */
    private val listOfRemoteVpnConfigDtoAdapter: JsonAdapter<List<RemoteVpnConfigDto>> =
        moshi.adapter<List<RemoteVpnConfigDto>>(Types.newParameterizedType(List::class.java,
        RemoteVpnConfigDto::class.java), emptySet(), "configs")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter<String?>(String::class.java,
        emptySet(), "activeId")

    private val longAdapter: JsonAdapter<Long> = moshi.adapter<Long>(Long::class.java,
        emptySet(), "updatedAtMillis")

    override fun fromJson(reader: JsonReader): VpnPushRequest {
        var token: String? = null
        var configs: List<RemoteVpnConfigDto>? = null
        var activeId: String? = null
        // Boxed so that null can mean "key not seen yet"; a primitive Long would have no such
        // marker.
        var updatedAtMillis: Long? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> token = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("token",
                        "token", reader)
                1 -> configs = listOfRemoteVpnConfigDtoAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("configs", "configs", reader)
                // activeId has no presence check, so an absent key and an explicit null both leave
                // it null.
                2 -> activeId = nullableStringAdapter.fromJson(reader)
                3 -> updatedAtMillis = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "updatedAtMillis", "updatedAtMillis", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Missing required keys are detected only here, after the whole object was read. When
        // several are absent, the error names the first one in the order token, configs,
        // updatedAtMillis.
        return VpnPushRequest(
            token = token ?: throw Util.missingProperty("token", "token", reader),
            configs = configs ?: throw Util.missingProperty("configs", "configs", reader),
            activeId = activeId,
            updatedAtMillis = updatedAtMillis ?: throw Util.missingProperty("updatedAtMillis",
                    "updatedAtMillis", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: VpnPushRequest?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("token")
        stringAdapter.toJson(writer, value_.token)
        writer.name("configs")
        listOfRemoteVpnConfigDtoAdapter.toJson(writer, value_.configs)
        writer.name("activeId")
        nullableStringAdapter.toJson(writer, value_.activeId)
        writer.name("updatedAtMillis")
        longAdapter.toJson(writer, value_.updatedAtMillis)
        writer.endObject()
    }

    /**
     * 36 = 21 for the prefix + 14 for the type name + 1 for ')'.
     */
    override fun toString(): String = buildString(36) {
        append("GeneratedJsonAdapter(").append("VpnPushRequest").append(')')
    }
}
