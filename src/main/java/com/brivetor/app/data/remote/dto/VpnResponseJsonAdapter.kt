/*
 * Decodes the response while keeping the Kotlin defaults of VpnResponse, and encodes all three
 * fields back. Each known key read clears one mask bit. If all three keys were seen, the primary
 * constructor is called directly. Otherwise the constructor that takes the mask is looked up by
 * reflection, cached, and left to apply the defaults for the bits still set.
 */
package com.brivetor.app.data.remote.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class VpnResponseJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<VpnResponse>() {
    /**
     * Holds the cached reflective constructor. It is volatile so that a value stored by one thread
     * is seen by the others, and the lookup runs only while it is still null.
     */
    @Volatile
    private var constructorRef: Constructor<VpnResponse>? = null

    private val options: JsonReader.Options = JsonReader.Options.of("configs", "activeId", "updatedAtMillis")

    private val listOfRemoteVpnConfigDtoAdapter: JsonAdapter<List<RemoteVpnConfigDto>> =
        moshi.adapter<List<RemoteVpnConfigDto>>(Types.newParameterizedType(List::class.java,
        RemoteVpnConfigDto::class.java), emptySet(), "configs")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter<String?>(String::class.java,
        emptySet(), "activeId")

    private val longAdapter: JsonAdapter<Long> = moshi.adapter<Long>(Long::class.java,
        emptySet(), "updatedAtMillis")

    override fun fromJson(reader: JsonReader): VpnResponse {
        // Passed to the constructor even when the key is absent; in that case the set mask bit
        // makes the default win instead.
        var updatedAtMillis = 0L
        reader.beginObject()
        var configs: List<RemoteVpnConfigDto>? = null
        var activeId: String? = null
        // A cleared bit marks a property that was present in the JSON.
        var mask0 = -1
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // An explicit JSON null for configs is an error even though the class defaults
                    // configs to an empty list. Only an absent key gets that default.
                    configs = listOfRemoteVpnConfigDtoAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("configs", "configs", reader)
                    mask0 = mask0 and 1.inv()
                }
                1 -> {
                    activeId = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 2.inv()
                }
                2 -> {
                    updatedAtMillis = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "updatedAtMillis", "updatedAtMillis", reader)
                    mask0 = mask0 and 4.inv()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // -1 with bits 1, 2 and 4 cleared is -8, which means every key was read, so the cast below
        // cannot fail. For example, input holding only configs and activeId gives -4, and its
        // remaining bit 4 sends updatedAtMillis to its default.
        if (mask0 == -8) {
            return VpnResponse(
                configs = configs as List<RemoteVpnConfigDto>,
                activeId = activeId,
                updatedAtMillis = updatedAtMillis
            )
        }
        // Missing properties fall back to their defaults through the synthetic defaults constructor.
        val localConstructor: Constructor<VpnResponse> = constructorRef
            ?: VpnResponse::class.java.getDeclaredConstructor(List::class.java, String::class.java,
                Long::class.javaPrimitiveType, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
                .also { constructorRef = it }
        // The arguments follow the constructor's parameters: the three values, then the mask, then
        // null for the marker slot.
        return localConstructor.newInstance(configs, activeId, updatedAtMillis, mask0, null)
    }

    override fun toJson(writer: JsonWriter, value_: VpnResponse?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("configs")
        listOfRemoteVpnConfigDtoAdapter.toJson(writer, value_.configs)
        writer.name("activeId")
        nullableStringAdapter.toJson(writer, value_.activeId)
        writer.name("updatedAtMillis")
        longAdapter.toJson(writer, value_.updatedAtMillis)
        writer.endObject()
    }

    override fun toString(): String = buildString(33) {
        append("GeneratedJsonAdapter(").append("VpnResponse").append(')')
    }
}
