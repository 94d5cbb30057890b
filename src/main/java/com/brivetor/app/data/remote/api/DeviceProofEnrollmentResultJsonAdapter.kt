/*
 * Reads and writes the JSON object for DeviceProofEnrollmentResult through Moshi, mapping
 * snake_case keys to properties. fromJson matches each key against a fixed options table, passes
 * its value to a per-type adapter built once from the Moshi instance, and checks the required
 * fields after endObject. When key_sha256 is absent, the object is built through a reflective
 * constructor that takes a default mask, and that constructor is cached in a volatile field.
 */
package com.brivetor.app.data.remote.api

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class DeviceProofEnrollmentResultJsonAdapter(moshi: Moshi) : JsonAdapter<DeviceProofEnrollmentResult>() {

    override fun fromJson(reader: JsonReader): DeviceProofEnrollmentResult {
        reader.beginObject()

        var ok: Boolean? = null
        var identityVerified: Boolean? = null
        var mode: String? = null
        var keySha256: String? = null
        // Bit 3 is cleared once key_sha256 was read; otherwise the constructor default is used.
        var mask = -1

        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> ok = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("ok", "ok", reader)
                1 -> identityVerified = booleanAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("identity_verified", "identity_verified", reader)
                2 -> mode = modeAdapter.fromJson(reader) ?: throw Util.unexpectedNull("mode", "mode", reader)
                3 -> {
                    keySha256 = keySha256Adapter.fromJson(reader)
                    // This bit is cleared even for an explicit JSON null, so {"key_sha256": null}
                    // yields null rather than the default.
                    mask = mask and 0xfffffff7.toInt()
                }
                -1 -> {
                    // selectName returns -1 without consuming an unknown name, so both the name
                    // and its value must be skipped to keep the reader aligned.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }

        reader.endObject()
        // Example: when key_sha256 is present, -1 and 0xfffffff7 gives 0xfffffff7, so the ordinary
        // constructor runs. When it is absent, the mask stays -1 and the reflective path is taken.
        if (mask == 0xfffffff7.toInt()) {
            return DeviceProofEnrollmentResult(
                ok = ok ?: throw Util.missingProperty("ok", "ok", reader),
                identityVerified = identityVerified
                    ?: throw Util.missingProperty("identity_verified", "identity_verified", reader),
                mode = mode ?: throw Util.missingProperty("mode", "mode", reader),
                keySha256 = keySha256,
            )
        }
        // The constructor is looked up once and cached. Concurrent first calls may each look it
        // up, but every write stores the same constructor.
        val localConstructor = constructorRef ?: DeviceProofEnrollmentResult::class.java.getDeclaredConstructor(
            Boolean::class.javaPrimitiveType,
            Boolean::class.javaPrimitiveType,
            String::class.java,
            String::class.java,
            Int::class.javaPrimitiveType,
            Util.DEFAULT_CONSTRUCTOR_MARKER,
        ).also { constructorRef = it }
        // The trailing null fills the marker parameter. The required fields are still checked
        // here, so a missing ok throws before anything is constructed.
        return localConstructor.newInstance(
            ok ?: throw Util.missingProperty("ok", "ok", reader),
            identityVerified ?: throw Util.missingProperty("identity_verified", "identity_verified", reader),
            mode ?: throw Util.missingProperty("mode", "mode", reader),
            keySha256,
            mask,
            null,
        )
    }

    override fun toJson(writer: JsonWriter, value: DeviceProofEnrollmentResult?) {
        if (value == null) throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("ok"); booleanAdapter.toJson(writer, value.ok)
        writer.name("identity_verified"); booleanAdapter.toJson(writer, value.identityVerified)
        writer.name("mode"); modeAdapter.toJson(writer, value.mode)
        writer.name("key_sha256"); keySha256Adapter.toJson(writer, value.keySha256)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(DeviceProofEnrollmentResult)"

    @Volatile private var constructorRef: Constructor<DeviceProofEnrollmentResult>? = null
    private val options = JsonReader.Options.of("ok", "identity_verified", "mode", "key_sha256")
    /**
     * One Boolean adapter serves both ok and identity_verified. The trailing name only labels the
     * property in lookup error messages.
     */
    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(), "ok")
    private val modeAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "mode")
    private val keySha256Adapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "key_sha256")
}
