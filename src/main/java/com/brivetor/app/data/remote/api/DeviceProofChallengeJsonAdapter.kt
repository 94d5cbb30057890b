/*
 * Converts DeviceProofChallenge to and from JSON through Moshi, handing each field to a per-type
 * adapter from the Moshi instance. fromJson reads the object once and keeps each known field in a
 * local. It also tracks in a bit mask which of the three defaulted fields appeared. It then calls
 * the constructor directly, or calls the Kotlin defaults constructor through reflection when any
 * defaulted field was absent; that constructor is cached in constructorRef. toJson writes all six
 * fields in declaration order.
 */
package com.brivetor.app.data.remote.api

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class DeviceProofChallengeJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<DeviceProofChallenge>() {
    /**
     * Option indices 0 to 5 follow the constructor's parameter order, so a selected index is also
     * the position of the bit cleared in mask0.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("ok", "nonce",
        "server_time_ms", "attestation_supported", "identity_verified",
        "enrolled_key_sha256")

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java,
        emptySet(), "ok")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
        emptySet(), "nonce")

    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java, emptySet(),
        "server_time_ms")

    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "enrolled_key_sha256")

    /**
     * Looked up on the first fromJson call that needs defaults and reused after that; with
     * volatile, other threads see the cached value, and a race only repeats the lookup.
     */
    @Volatile
    private var constructorRef: Constructor<DeviceProofChallenge>? = null

    /**
     * Capacity 42 is the length of "GeneratedJsonAdapter(DeviceProofChallenge)": 21 + 20 + 1
     * characters.
     */
    override fun toString(): String = buildString(42) {
        append("GeneratedJsonAdapter(").append("DeviceProofChallenge").append(')')
    }

    override fun fromJson(reader: JsonReader): DeviceProofChallenge {
        var ok: Boolean? = null
        var nonce: String? = null
        var serverTimeMs: Long? = null
        var attestationSupported = false
        var identityVerified = false
        var enrolledKeySha256: String? = null
        // Every bit starts set, which means "use the default"; reading parameter i clears bit i,
        // so only bits 3, 4 and 5 ever change.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            // Unknown names give -1 and are skipped along with their values, so extra server
            // fields are ignored.
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                // An explicit JSON null for a required field fails here with unexpectedNull, while
                // a key that is missing fails after endObject with missingProperty.
                0 -> if (booleanAdapter.fromJson(reader).also { ok = it } == null) {
                    throw Util.unexpectedNull("ok", "ok", reader)
                }
                1 -> if (stringAdapter.fromJson(reader).also { nonce = it } == null) {
                    throw Util.unexpectedNull("nonce", "nonce", reader)
                }
                2 -> if (longAdapter.fromJson(reader).also { serverTimeMs = it } == null) {
                    throw Util.unexpectedNull("server_time_ms", "server_time_ms", reader)
                }
                3 -> {
                    // A JSON null here throws rather than falling back to false.
                    attestationSupported = booleanAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("attestation_supported", "attestation_supported",
                        reader)
                    mask0 = mask0 and 0xFFFFFFF7.toInt()
                }
                4 -> {
                    identityVerified = booleanAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("identity_verified", "identity_verified", reader)
                    mask0 = mask0 and 0xFFFFFFEF.toInt()
                }
                5 -> {
                    // An explicit null still counts as present and clears bit 5, which gives the
                    // same value as the default.
                    enrolledKeySha256 = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xFFFFFFDF.toInt()
                }
            }
        }
        reader.endObject()
        // 0xFFFFFFC7 is -1 with bits 3, 4 and 5 (0x38) cleared, so all three defaulted fields were
        // sent; if only attestation_supported is sent, mask0 is 0xFFFFFFF7 and the reflective
        // branch runs.
        if (mask0 == 0xFFFFFFC7.toInt()) {
            // All parameters with defaults are set, invoke the constructor directly
            return DeviceProofChallenge(
                ok = ok ?: throw Util.missingProperty("ok", "ok", reader),
                nonce = nonce ?: throw Util.missingProperty("nonce", "nonce", reader),
                server_time_ms = serverTimeMs
                    ?: throw Util.missingProperty("server_time_ms", "server_time_ms", reader),
                attestation_supported = attestationSupported,
                identity_verified = identityVerified,
                enrolled_key_sha256 = enrolledKeySha256,
            )
        } else {
            // Reflectively invoke the synthetic defaults constructor
            @Suppress("UNCHECKED_CAST")
            val localConstructor = this.constructorRef ?:
                DeviceProofChallenge::class.java.getDeclaredConstructor(Boolean::class.javaPrimitiveType, String::class.java, Long::class.javaPrimitiveType, Boolean::class.javaPrimitiveType, Boolean::class.javaPrimitiveType, String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
            // For each bit still set, the synthetic constructor uses that parameter's default
            // instead of the false or null passed here; the final null fills the marker argument.
            return localConstructor.newInstance(
                ok ?: throw Util.missingProperty("ok", "ok", reader),
                nonce ?: throw Util.missingProperty("nonce", "nonce", reader),
                serverTimeMs ?: throw Util.missingProperty("server_time_ms", "server_time_ms", reader),
                attestationSupported,
                identityVerified,
                enrolledKeySha256,
                mask0,
                null,
            )
        }
    }

    override fun toJson(writer: JsonWriter, value: DeviceProofChallenge?) {
        // Null is refused; wrap the adapter with nullSafe() where a nullable value must be
        // written.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("ok")
        booleanAdapter.toJson(writer, value.ok)
        writer.name("nonce")
        stringAdapter.toJson(writer, value.nonce)
        writer.name("server_time_ms")
        longAdapter.toJson(writer, value.server_time_ms)
        writer.name("attestation_supported")
        booleanAdapter.toJson(writer, value.attestation_supported)
        writer.name("identity_verified")
        booleanAdapter.toJson(writer, value.identity_verified)
        // Whether a null value shows up in the output depends on the writer's serializeNulls
        // setting.
        writer.name("enrolled_key_sha256")
        nullableStringAdapter.toJson(writer, value.enrolled_key_sha256)
        writer.endObject()
    }
}
