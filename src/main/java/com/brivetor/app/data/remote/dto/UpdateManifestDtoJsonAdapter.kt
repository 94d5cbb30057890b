/*
 * Converts between JSON objects and UpdateManifestDto, treating versionCode, versionName and
 * apkUrl as required and the other three fields as optional. fromJson matches keys against a fixed
 * option list, skips unknown ones, and rejects a required string that holds an explicit null. A
 * bit mask tracks only the optional fields: if all three appeared the primary constructor runs,
 * otherwise a cached reflective defaults constructor fills the missing ones. In both paths a
 * required field that never appeared raises a missing-property error once the object has been
 * read.
 */
package com.brivetor.app.data.remote.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class UpdateManifestDtoJsonAdapter(
    moshi: Moshi
) : JsonAdapter<UpdateManifestDto>() {

    private val options: JsonReader.Options = JsonReader.Options.of(
        "versionCode",
        "versionName",
        "apkUrl",
        "notes",
        "sha256",
        "signedManifest"
    )

    /**
     * Used only for the required versionCode; the last argument names the property in Moshi's
     * error messages.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(
        Int::class.javaPrimitiveType!!,
        emptySet(),
        "versionCode"
    )

    /**
     * Serves both required strings, versionName and apkUrl.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(
        String::class.java,
        emptySet(),
        "versionName"
    )

    /**
     * Serves notes, sha256 and signedManifest.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(
        String::class.java,
        emptySet(),
        "notes"
    )

    @Volatile
    private var constructorRef: Constructor<UpdateManifestDto>? = null

    override fun fromJson(reader: JsonReader): UpdateManifestDto {
        var versionCode: Int? = null
        var versionName: String? = null
        var apkUrl: String? = null
        var notes: String? = null
        var sha256: String? = null
        var signedManifest: String? = null

        // Each bit cleared marks an optional parameter read from JSON; bits left set use the default value.
        var mask = 0xFFFFFFFF.toInt()
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // Required fields clear no mask bit, because they have no default and must always
                // be supplied to either constructor.
                0 -> {
                    versionCode = intAdapter.fromJson(reader)
                    if (versionCode == null) {
                        throw Util.unexpectedNull("versionCode", "versionCode", reader)
                    }
                }
                1 -> {
                    versionName = stringAdapter.fromJson(reader)
                    // The string adapter passes a JSON null through, so an explicit null is caught
                    // here before it can reach a non-null parameter.
                    if (versionName == null) {
                        throw Util.unexpectedNull("versionName", "versionName", reader)
                    }
                }
                2 -> {
                    apkUrl = stringAdapter.fromJson(reader)
                    if (apkUrl == null) {
                        throw Util.unexpectedNull("apkUrl", "apkUrl", reader)
                    }
                }
                3 -> {
                    notes = nullableStringAdapter.fromJson(reader)
                    mask = mask and (1 shl 3).inv()
                }
                4 -> {
                    sha256 = nullableStringAdapter.fromJson(reader)
                    mask = mask and (1 shl 4).inv()
                }
                5 -> {
                    signedManifest = nullableStringAdapter.fromJson(reader)
                    mask = mask and (1 shl 5).inv()
                }
                -1 -> {
                    // Unknown keys are consumed whole, so extra manifest fields do not stop
                    // parsing.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // Only bits 3 to 5 are ever cleared, so this value means notes, sha256 and signedManifest
        // all appeared. Example: the three required keys plus sha256 clear only bit 4, giving
        // 0xFFFFFFEF, so the reflective branch runs and notes and signedManifest get their
        // defaults.
        val isComplete = mask == 0xFFFFFFC7.toInt()
        if (isComplete) {
            // A required key absent from the JSON is still null here and raises a missing-property
            // error naming it.
            return UpdateManifestDto(
                versionCode = versionCode ?: throw Util.missingProperty(
                    "versionCode", "versionCode", reader
                ),
                versionName = versionName ?: throw Util.missingProperty(
                    "versionName", "versionName", reader
                ),
                apkUrl = apkUrl ?: throw Util.missingProperty(
                    "apkUrl", "apkUrl", reader
                ),
                notes = notes,
                sha256 = sha256,
                signedManifest = signedManifest
            )
        } else {
            // Looked up on first use and stored in the volatile field; its parameters are the six
            // fields, the int mask and a marker passed as null.
            val constructor = constructorRef ?: run {
                constructorRef = UpdateManifestDto::class.java.getDeclaredConstructor(
                    Int::class.javaPrimitiveType,
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    Int::class.javaPrimitiveType!!,
                    Util.DEFAULT_CONSTRUCTOR_MARKER
                )
                constructorRef!!
            }
            return constructor.newInstance(
                versionCode ?: throw Util.missingProperty("versionCode", "versionCode", reader),
                versionName ?: throw Util.missingProperty("versionName", "versionName", reader),
                apkUrl ?: throw Util.missingProperty("apkUrl", "apkUrl", reader),
                notes,
                sha256,
                signedManifest,
                mask,
                null
            )
        }
    }

    override fun toString(): String = "GeneratedJsonAdapter(UpdateManifestDto)"

    /**
     * Writes all six properties in declaration order, optional ones through the nullable adapter;
     * a null top-level value is refused.
     */
    override fun toJson(writer: JsonWriter, value_: UpdateManifestDto?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("versionCode")
        intAdapter.toJson(writer, value_.versionCode)
        writer.name("versionName")
        stringAdapter.toJson(writer, value_.versionName)
        writer.name("apkUrl")
        stringAdapter.toJson(writer, value_.apkUrl)
        writer.name("notes")
        nullableStringAdapter.toJson(writer, value_.notes)
        writer.name("sha256")
        nullableStringAdapter.toJson(writer, value_.sha256)
        writer.name("signedManifest")
        nullableStringAdapter.toJson(writer, value_.signedManifest)
        writer.endObject()
    }
}
