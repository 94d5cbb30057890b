/*
 * Converts a PromoClaimResponse to and from JSON. toJson writes all four members in a fixed order.
 * fromJson records in a bit mask which members it read. If all four were read, it uses the plain
 * constructor. Otherwise it uses the Kotlin defaults constructor, found by reflection and then
 * cached, so absent members take the data class defaults.
 */
package com.brivetor.app.data.remote.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

public class PromoClaimResponseJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<PromoClaimResponse>() {
  private val options: JsonReader.Options = JsonReader.Options.of("ok", "error", "plan",
      "expires_at")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java,
      emptySet(), "ok")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "error")

  /**
   * Volatile, so a constructor stored by one thread is seen by the others; a race only causes a
   * second lookup.
   */
  @Volatile
  private var constructorRef: Constructor<PromoClaimResponse>? = null

  public override fun toJson(writer: JsonWriter, value_: PromoClaimResponse?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("ok")
    booleanAdapter.toJson(writer, value_.ok)
    writer.name("error")
    nullableStringAdapter.toJson(writer, value_.error)
    writer.name("plan")
    nullableStringAdapter.toJson(writer, value_.plan)
    writer.name("expires_at")
    nullableStringAdapter.toJson(writer, value_.expiresAt)
    writer.endObject()
  }

  public override fun fromJson(reader: JsonReader): PromoClaimResponse {
    // Placeholder values: for an absent member its bit stays set, and the defaults constructor
    // uses the declared default instead.
    var ok: Boolean? = false
    var error: String? = null
    var plan: String? = null
    var expiresAt: String? = null
    // All bits set means nothing has been read yet. Bit 0 is ok, bit 1 error, bit 2 plan and bit 3
    // expires_at.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          ok = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("ok", "ok", reader)
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          // A JSON null is accepted here and still clears the bit, so the member counts as
          // present.
          error = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> {
          plan = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffb.toInt()
        }
        3 -> {
          expiresAt = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffff7.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Example: {"ok":true,"plan":"x"} leaves mask0 at 0xfffffffa. Bits 1 and 3 stay set, so error
    // and expiresAt fall back to null.
    if (mask0 == 0xfffffff0.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      return PromoClaimResponse(
          ok = ok as Boolean,
          error = error,
          plan = plan,
          expiresAt = expiresAt
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor.
      val localConstructor = this.constructorRef ?:
          PromoClaimResponse::class.java.getDeclaredConstructor(Boolean::class.javaPrimitiveType,
          String::class.java, String::class.java, String::class.java, Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      // The arguments follow the parameter order, then the mask, then null for the trailing marker
      // parameter.
      return localConstructor.newInstance(
          ok,
          error,
          plan,
          expiresAt,
          mask0,
          null
      )
    }
  }

  public override fun toString(): String = "GeneratedJsonAdapter(PromoClaimResponse)"
}
