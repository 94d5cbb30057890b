/*
 * Converts PrefsResponse to and from a JSON object with the keys ok, payload and updatedAtMillis.
 * fromJson matches each key by its index in options and reads its value with the adapter for that
 * type. It also clears one bit of a presence mask per key, and the mask then chooses between the
 * plain constructor and the cached defaults constructor. toJson writes all three keys in a fixed
 * order with the same three adapters.
 */
package com.brivetor.app.data.remote.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.`internal`.Util
import com.squareup.moshi.`internal`.Util.unexpectedNull
import java.lang.reflect.Constructor

class PrefsResponseJsonAdapter(moshi: Moshi) : JsonAdapter<PrefsResponse>() {
  /**
   * The order here sets the indices selectName returns: ok is 0, payload is 1 and updatedAtMillis
   * is 2, matching the mask bits cleared below.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("ok", "payload", "updatedAtMillis")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter<Boolean>(Boolean::class.java,
      emptySet(), "ok")

  /**
   * Nullable, so an explicit JSON null for payload is accepted and still counts as present, unlike
   * an absent key.
   */
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter<String?>(String::class.java,
      emptySet(), "payload")

  private val longAdapter: JsonAdapter<Long> = moshi.adapter<Long>(Long::class.java, emptySet(),
      "updatedAtMillis")

  /**
   * Looked up only when first needed and reused afterwards; concurrent first calls may each look
   * it up and store an equal constructor.
   */
  @Volatile
  private var constructorRef: Constructor<PrefsResponse>? = null

  override fun toString(): String = buildString(35) {
      append("GeneratedJsonAdapter(").append("PrefsResponse").append(')') }

  override fun fromJson(reader: JsonReader): PrefsResponse {
    var ok = false
    var payload: String? = null
    var updatedAtMillis = 0L
    // Bit n is cleared once the n-th property has been read.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          ok = booleanAdapter.fromJson(reader) ?: throw unexpectedNull("ok", "ok", reader)
          mask0 = mask0 and (1 shl 0).inv()
        }
        1 -> {
          payload = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 1).inv()
        }
        2 -> {
          updatedAtMillis = longAdapter.fromJson(reader) ?: throw unexpectedNull("updatedAtMillis",
              "updatedAtMillis", reader)
          mask0 = mask0 and (1 shl 2).inv()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // With bits 0 to 2 cleared the mask is ...11111000, which is -8. Example: JSON with only ok
    // and updatedAtMillis leaves bit 1 set and gives -6, so the defaults constructor fills
    // payload.
    if (mask0 == -8) {
      // All properties were present.
      return PrefsResponse(
          ok = ok,
          payload = payload,
          updatedAtMillis = updatedAtMillis
      )
    }
    // Missing properties take their defaults through the synthetic defaults constructor.
    val localConstructor: Constructor<PrefsResponse> = this.constructorRef
        ?: PrefsResponse::class.java.getDeclaredConstructor(Boolean::class.javaPrimitiveType,
        String::class.java, Long::class.javaPrimitiveType, Int::class.javaPrimitiveType,
        Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
    return localConstructor.newInstance(ok, payload, updatedAtMillis, mask0, null)
  }

  override fun toJson(writer: JsonWriter, value_: PrefsResponse?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("ok")
    booleanAdapter.toJson(writer, value_.ok)
    writer.name("payload")
    nullableStringAdapter.toJson(writer, value_.payload)
    writer.name("updatedAtMillis")
    longAdapter.toJson(writer, value_.updatedAtMillis)
    writer.endObject()
  }
}
