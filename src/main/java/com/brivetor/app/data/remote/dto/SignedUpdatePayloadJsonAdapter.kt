/*
 * Reads and writes SignedUpdatePayload as a JSON object with the keys v, channel, versionCode,
 * versionName, apkUrl, sha256 and notes. fromJson matches each key against the options table and
 * parses its value with one of three delegate adapters. It records in mask0 whether notes was
 * seen, then builds the object either directly or through Kotlin's default-argument constructor,
 * which is found once by reflection and cached in constructorRef. toJson writes every property
 * back in the same key order.
 */
package com.brivetor.app.data.remote.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.`internal`.Util
import java.lang.reflect.Constructor

@Suppress("unused")
internal class SignedUpdatePayloadJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<SignedUpdatePayload>() {
  /**
   * The index of each name here is the branch number in fromJson, so reordering the names means
   * reordering the when branches to match.
   */
  private val options: JsonReader.Options = JsonReader.Options.of(
    "v",
    "channel",
    "versionCode",
    "versionName",
    "apkUrl",
    "sha256",
    "notes",
  )

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "v")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "channel")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "notes")

  // Cached synthetic constructor that applies default values for absent properties
  @Volatile
  private var constructorRef: Constructor<SignedUpdatePayload>? = null

  override fun toString(): String = buildString(41) {
      append("GeneratedJsonAdapter(").append("SignedUpdatePayload").append(')') }

  override fun fromJson(reader: JsonReader): SignedUpdatePayload {
    var v: Int? = null
    var channel: String? = null
    var versionCode: Int? = null
    var versionName: String? = null
    var apkUrl: String? = null
    var sha256: String? = null
    var notes: String? = null
    // A set bit in mask0 marks a constructor parameter whose default should be used. Starting at
    // -1 sets all bits, and only bit 6 (notes, the seventh parameter) is ever cleared.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown keys are skipped along with their values, so extra fields do not fail parsing.
          // A repeated known key overwrites the earlier value.
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          // An explicit JSON null for a required field throws here. An absent key is caught later
          // by missingProperty.
          v = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("v", "v", reader)
        }
        1 -> {
          channel = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("channel", "channel",
              reader)
        }
        2 -> {
          versionCode = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("versionCode",
              "versionCode", reader)
        }
        3 -> {
          versionName = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("versionName",
              "versionName", reader)
        }
        4 -> {
          apkUrl = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("apkUrl", "apkUrl",
              reader)
        }
        5 -> {
          sha256 = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("sha256", "sha256",
              reader)
        }
        6 -> {
          notes = nullableStringAdapter.fromJson(reader)
          // Reading the notes key, even with a null value, clears bit 6 so the default is not
          // applied.
          mask0 = mask0 and 0xffffffbf.toInt()
        }
      }
    }
    reader.endObject()
    // For example, when notes was present, mask0 is 0xffffffbf and the primary constructor gets
    // the parsed notes. When notes was absent, mask0 stays -1 and the reflective path lets the
    // data class supply its own default.
    if (mask0 == 0xffffffbf.toInt()) {
      return SignedUpdatePayload(
        v = v ?: throw Util.missingProperty("v", "v", reader),
        channel = channel ?: throw Util.missingProperty("channel", "channel", reader),
        versionCode = versionCode ?: throw Util.missingProperty("versionCode", "versionCode", reader),
        versionName = versionName ?: throw Util.missingProperty("versionName", "versionName", reader),
        apkUrl = apkUrl ?: throw Util.missingProperty("apkUrl", "apkUrl", reader),
        sha256 = sha256 ?: throw Util.missingProperty("sha256", "sha256", reader),
        notes = notes,
      )
    } else {
      // The signature lists the seven properties, then the mask Int, then the marker parameter.
      // The first lookup is stored in constructorRef and reused by later calls.
      val localConstructor: Constructor<SignedUpdatePayload> = this.constructorRef
          ?: SignedUpdatePayload::class.java.getDeclaredConstructor(
            Int::class.javaPrimitiveType,
            String::class.java,
            Int::class.javaPrimitiveType,
            String::class.java,
            String::class.java,
            String::class.java,
            String::class.java,
            Int::class.javaPrimitiveType,
            Util.DEFAULT_CONSTRUCTOR_MARKER,
          ).also { this.constructorRef = it }
      // Required fields are checked here too, so a missing one throws before construction. The
      // trailing null fills the marker parameter.
      return localConstructor.newInstance(
        v ?: throw Util.missingProperty("v", "v", reader),
        channel ?: throw Util.missingProperty("channel", "channel", reader),
        versionCode ?: throw Util.missingProperty("versionCode", "versionCode", reader),
        versionName ?: throw Util.missingProperty("versionName", "versionName", reader),
        apkUrl ?: throw Util.missingProperty("apkUrl", "apkUrl", reader),
        sha256 ?: throw Util.missingProperty("sha256", "sha256", reader),
        notes,
        mask0,
        null,
      )
    }
  }

  override fun toJson(writer: JsonWriter, value_: SignedUpdatePayload?) {
    if (value_ == null) {
      // Null payloads are rejected, so callers that need null support must wrap this adapter with
      // nullSafe().
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("v")
    intAdapter.toJson(writer, value_.v)
    writer.name("channel")
    stringAdapter.toJson(writer, value_.channel)
    writer.name("versionCode")
    intAdapter.toJson(writer, value_.versionCode)
    writer.name("versionName")
    stringAdapter.toJson(writer, value_.versionName)
    writer.name("apkUrl")
    stringAdapter.toJson(writer, value_.apkUrl)
    writer.name("sha256")
    stringAdapter.toJson(writer, value_.sha256)
    writer.name("notes")
    nullableStringAdapter.toJson(writer, value_.notes)
    writer.endObject()
  }
}
