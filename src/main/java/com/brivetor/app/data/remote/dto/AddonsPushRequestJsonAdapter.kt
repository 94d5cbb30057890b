/*
 * Converts AddonsPushRequest to and from a JSON object with keys token, addons and updatedAtMillis
 * through Moshi. fromJson matches each key against a fixed options table, hands the value to a
 * per-type adapter made once in the constructor, and skips unknown keys. All three properties are
 * required: an explicit null fails as soon as it is read, and an absent key fails after endObject,
 * when the object is built.
 */
package com.brivetor.app.data.remote.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class AddonsPushRequestJsonAdapter(moshi: Moshi) : JsonAdapter<AddonsPushRequest>() {

    override fun fromJson(reader: JsonReader): AddonsPushRequest {
        reader.beginObject()

        var token: String? = null
        var addons: List<RemoteAddonDto>? = null
        var updatedAtMillis: Long? = null

        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> token = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("token", "token", reader)
                1 -> addons = listOfRemoteAddonDtoAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("addons", "addons", reader)
                2 -> updatedAtMillis = longAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("updatedAtMillis", "updatedAtMillis", reader)
                -1 -> {
                    reader.skipName()
                    // Unknown keys such as a stray "extra": 1 are dropped together with their
                    // value, including nested objects.
                    reader.skipValue()
                }
            }
        }

        reader.endObject()
        // The checks run in argument order, so an object missing both token and addons reports
        // token.
        return AddonsPushRequest(
            token = token ?: throw Util.missingProperty("token", "token", reader),
            addons = addons ?: throw Util.missingProperty("addons", "addons", reader),
            updatedAtMillis = updatedAtMillis ?: throw Util.missingProperty("updatedAtMillis", "updatedAtMillis", reader),
        )
    }

    override fun toJson(writer: JsonWriter, value: AddonsPushRequest?) {
        if (value == null) throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("token"); stringAdapter.toJson(writer, value.token)
        writer.name("addons"); listOfRemoteAddonDtoAdapter.toJson(writer, value.addons)
        writer.name("updatedAtMillis"); longAdapter.toJson(writer, value.updatedAtMillis)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(AddonsPushRequest)"

    private val options = JsonReader.Options.of("token", "addons", "updatedAtMillis")
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "token")
    /**
     * The adapter is requested for a parameterized MutableList of RemoteAddonDto, so Moshi's
     * collection adapter handles the list and decodes each element with the adapter it finds for
     * RemoteAddonDto.
     */
    private val listOfRemoteAddonDtoAdapter: JsonAdapter<List<RemoteAddonDto>> = moshi.adapter(Types.newParameterizedType(MutableList::class.java, RemoteAddonDto::class.java), emptySet(), "addons")
    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java, emptySet(), "updatedAtMillis")
}
