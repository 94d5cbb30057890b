/*
 * Converts DeviceProofEnrollment to and from JSON through Moshi, using one String adapter for the
 * three required fields and a list adapter for attestation_chain. fromJson records in mask0
 * whether attestation_chain appeared. If it did, the constructor is called directly; otherwise the
 * defaults constructor is found through reflection, cached in constructorRef and given the mask.
 * toJson writes the four fields in declaration order.
 */
package com.brivetor.app.data.remote.api

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class DeviceProofEnrollmentJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<DeviceProofEnrollment>() {
    private val options: JsonReader.Options = JsonReader.Options.of("nonce",
        "public_key", "signature", "attestation_chain")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
        emptySet(), "nonce")

    /**
     * Built from the parameterized type List<String>, so the element type also reaches Moshi's
     * adapter lookup.
     */
    private val nullableListOfStringAdapter: JsonAdapter<List<String>?> =
        moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java),
        emptySet(), "attestation_chain")

    /**
     * Filled on first use by the reflective branch; with volatile, other threads see the cached
     * constructor.
     */
    @Volatile
    private var constructorRef: Constructor<DeviceProofEnrollment>? = null

    /**
     * Capacity 43 matches the length of "GeneratedJsonAdapter(DeviceProofEnrollment)".
     */
    override fun toString(): String = buildString(43) {
        append("GeneratedJsonAdapter(").append("DeviceProofEnrollment").append(')')
    }

    override fun fromJson(reader: JsonReader): DeviceProofEnrollment {
        var nonce: String? = null
        var publicKey: String? = null
        var signature: String? = null
        var attestationChain: List<String>? = null
        // Only bit 3, for attestation_chain at parameter position 3, is ever cleared; the defaults
        // constructor ignores the other set bits because those parameters have no defaults.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            // Names not in options return -1, and both the name and its value are skipped.
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                // A JSON null for nonce, public_key or signature throws here, while an absent key
                // throws missingProperty after endObject.
                0 -> if (stringAdapter.fromJson(reader).also { nonce = it } == null) {
                    throw Util.unexpectedNull("nonce", "nonce", reader)
                }
                1 -> if (stringAdapter.fromJson(reader).also { publicKey = it } == null) {
                    throw Util.unexpectedNull("public_key", "public_key", reader)
                }
                2 -> if (stringAdapter.fromJson(reader).also { signature = it } == null) {
                    throw Util.unexpectedNull("signature", "signature", reader)
                }
                3 -> {
                    // An explicit null is still counted as present and clears bit 3.
                    attestationChain = nullableListOfStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xFFFFFFF7.toInt()
                }
            }
        }
        reader.endObject()
        // If attestation_chain was sent, -1 with bit 3 cleared equals 0xFFFFFFF7 and the direct
        // path runs; if the key is absent, mask0 stays -1 and the reflective path supplies the
        // default null.
        if (mask0 == 0xFFFFFFF7.toInt()) {
            // All parameters with defaults are set, invoke the constructor directly
            return DeviceProofEnrollment(
                nonce = nonce ?: throw Util.missingProperty("nonce", "nonce", reader),
                public_key = publicKey ?: throw Util.missingProperty("public_key", "public_key", reader),
                signature = signature ?: throw Util.missingProperty("signature", "signature", reader),
                attestation_chain = attestationChain,
            )
        } else {
            // Reflectively invoke the synthetic defaults constructor
            @Suppress("UNCHECKED_CAST")
            val localConstructor = this.constructorRef ?:
                DeviceProofEnrollment::class.java.getDeclaredConstructor(String::class.java,
                String::class.java, String::class.java, List::class.java,
                Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                    this.constructorRef = it
                }
            // Arguments follow the declared parameter list: three strings, the list, the mask,
            // then null for the marker.
            return localConstructor.newInstance(
                nonce ?: throw Util.missingProperty("nonce", "nonce", reader),
                publicKey ?: throw Util.missingProperty("public_key", "public_key", reader),
                signature ?: throw Util.missingProperty("signature", "signature", reader),
                attestationChain,
                mask0,
                null,
            )
        }
    }

    override fun toJson(writer: JsonWriter, value: DeviceProofEnrollment?) {
        // Null is refused; wrap the adapter with nullSafe() to write nullable values.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("nonce")
        stringAdapter.toJson(writer, value.nonce)
        writer.name("public_key")
        stringAdapter.toJson(writer, value.public_key)
        writer.name("signature")
        stringAdapter.toJson(writer, value.signature)
        writer.name("attestation_chain")
        nullableListOfStringAdapter.toJson(writer, value.attestation_chain)
        writer.endObject()
    }
}
