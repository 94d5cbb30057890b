/*
 * Reads and writes DeviceProofReviewResult JSON. fromJson puts each known key into a local and
 * records in a bit mask which optional keys were present. It then calls the primary constructor
 * directly, or, if an optional key was absent, calls Kotlin's default-arguments constructor by
 * reflection so the declared defaults apply. That reflective constructor is looked up once and
 * cached. toJson names all four keys, and whether null optionals appear depends on the writer's
 * serializeNulls setting.
 */
package com.brivetor.app.data.remote.api

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class DeviceProofReviewResultJsonAdapter(moshi: Moshi) :
    JsonAdapter<DeviceProofReviewResult>() {

    private val options: JsonReader.Options =
        JsonReader.Options.of("ok", "state", "device_key", "expires_in")

    private val booleanAdapter: JsonAdapter<Boolean> =
        moshi.adapter(Boolean::class.javaPrimitiveType!!, emptySet(), "ok")

    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "state")

    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "device_key")

    private val nullableIntAdapter: JsonAdapter<Int?> =
        moshi.adapter(Int::class.javaObjectType, emptySet(), "expires_in")

    /**
     * Volatile makes a constructor found on one thread visible to the others; if two threads race,
     * the lookup is only repeated.
     */
    @Volatile
    private var constructorCache: Constructor<DeviceProofReviewResult>? = null

    override fun fromJson(reader: JsonReader): DeviceProofReviewResult {
        var ok: Boolean? = null
        var state: String? = null
        var deviceKey: String? = null
        var expiresIn: Int? = null
        // The mask starts with every bit set. Bit values 4 and 8 stand for device_key and
        // expires_in, and each is cleared when its key is read, even if the value is null.
        var mask = -1

        reader.beginObject()
        while (reader.hasNext()) {
            val idx = reader.selectName(options)
            when (idx) {
                0 -> ok = booleanAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("ok", "ok", reader)
                1 -> state = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("state", "state", reader)
                2 -> {
                    deviceKey = nullableStringAdapter.fromJson(reader)
                    mask = mask and 4.inv()
                }
                3 -> {
                    expiresIn = nullableIntAdapter.fromJson(reader)
                    mask = mask and 8.inv()
                }
                -1 -> { reader.skipName(); reader.skipValue() }
            }
        }
        reader.endObject()

        // -13 is -1 with both 4 and 8 cleared, so both optional keys appeared. If only device_key
        // was present, the mask is -5 and control falls through to the reflective path.
        if (mask == -13) {
            return DeviceProofReviewResult(
                ok = ok ?: throw Util.missingProperty("ok", "ok", reader),
                state = state ?: throw Util.missingProperty("state", "state", reader),
                device_key = deviceKey,
                expires_in = expiresIn,
            )
        }

        // This constructor takes the four properties, then an Int mask whose set bits make Kotlin
        // use a parameter's default, then a marker. Passing -5 gives expires_in its default of
        // null. Bits 0 and 1 stay set, but ok and state have no defaults, so the values passed in
        // are used.
        val c = constructorCache ?: DeviceProofReviewResult::class.java.getDeclaredConstructor(
            Boolean::class.javaPrimitiveType, String::class.java, String::class.java,
            Int::class.javaObjectType, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER,
        ).also { constructorCache = it }
        return c.newInstance(
            ok ?: throw Util.missingProperty("ok", "ok", reader),
            state ?: throw Util.missingProperty("state", "state", reader),
            deviceKey,
            expiresIn,
            mask,
            null,
        )
    }

    override fun toJson(writer: JsonWriter, value: DeviceProofReviewResult?) {
        // Null values are refused; wrap this adapter with nullSafe() to write a nullable value.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("ok")
        booleanAdapter.toJson(writer, value.ok)
        writer.name("state")
        stringAdapter.toJson(writer, value.state)
        writer.name("device_key")
        nullableStringAdapter.toJson(writer, value.device_key)
        writer.name("expires_in")
        nullableIntAdapter.toJson(writer, value.expires_in)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(DeviceProofReviewResult)"
}
