/*
 * Converts DeviceProofReview to and from a JSON object with the keys nonce, public_key and
 * signature. fromJson reads the keys in any order into nullable locals and skips unknown keys. It
 * builds the object only after endObject has consumed the closing brace. toJson writes the three
 * keys in a fixed order, and all values go through one shared String adapter.
 */
package com.brivetor.app.data.remote.api

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class DeviceProofReviewJsonAdapter(moshi: Moshi) : JsonAdapter<DeviceProofReview>() {

    /**
     * selectName returns the position of a name in this list, so the when branches 0, 1 and 2 in
     * fromJson must keep the same order as these names.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("nonce", "public_key", "signature")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(
        String::class.java, emptySet(), "nonce",
    )

    override fun fromJson(reader: JsonReader): DeviceProofReview {
        var nonce: String? = null
        var publicKey: String? = null
        var signature: String? = null

        reader.beginObject()
        while (reader.hasNext()) {
            // An explicit JSON null for any key throws unexpectedNull at once. A key that never
            // appears is reported only after the loop, through missingProperty. If a key repeats,
            // the later value overwrites the earlier one.
            when (reader.selectName(options)) {
                0 -> nonce = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("nonce", "nonce", reader)
                1 -> publicKey = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("public_key", "public_key", reader)
                2 -> signature = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("signature", "signature", reader)
                -1 -> { reader.skipName(); reader.skipValue() }
            }
        }
        reader.endObject()

        return DeviceProofReview(
            nonce = nonce ?: throw Util.missingProperty("nonce", "nonce", reader),
            public_key = publicKey ?: throw Util.missingProperty("public_key", "public_key", reader),
            signature = signature ?: throw Util.missingProperty("signature", "signature", reader),
        )
    }

    override fun toJson(writer: JsonWriter, value: DeviceProofReview?) {
        if (value == null) {
            // Null values are refused here, so a caller that needs to write null must wrap this
            // adapter with nullSafe().
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("nonce")
        stringAdapter.toJson(writer, value.nonce)
        writer.name("public_key")
        stringAdapter.toJson(writer, value.public_key)
        writer.name("signature")
        stringAdapter.toJson(writer, value.signature)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(DeviceProofReview)"
}
