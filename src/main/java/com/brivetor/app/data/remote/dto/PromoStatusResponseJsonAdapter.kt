/*
 * Converts a PromoStatusResponse to and from JSON with six members, none of them nullable. toJson
 * writes all six in a fixed order. fromJson clears one mask bit for each member it reads, rejects
 * JSON null for any member, and skips unknown names. It calls the plain constructor only when all
 * six were read. Otherwise it calls the cached defaults constructor, so absent members get their
 * declared defaults.
 */
package com.brivetor.app.data.remote.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

public class PromoStatusResponseJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<PromoStatusResponse>() {
  /**
   * These positions are the indices selectName returns and also the bit numbers in mask0, from ok
   * at bit 0 to remaining at bit 5.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("ok", "enabled", "plan", "limit",
      "claimed", "remaining")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java,
      emptySet(), "ok")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "plan")

  /**
   * One adapter serves limit, claimed and remaining.
   */
  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "limit")

  /**
   * Looked up by reflection on the first read that lacks a member, then kept; volatile so other
   * threads see the stored value.
   */
  @Volatile
  private var constructorRef: Constructor<PromoStatusResponse>? = null

  public override fun toJson(writer: JsonWriter, value_: PromoStatusResponse?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("ok")
    booleanAdapter.toJson(writer, value_.ok)
    writer.name("enabled")
    booleanAdapter.toJson(writer, value_.enabled)
    writer.name("plan")
    stringAdapter.toJson(writer, value_.plan)
    writer.name("limit")
    intAdapter.toJson(writer, value_.limit)
    writer.name("claimed")
    intAdapter.toJson(writer, value_.claimed)
    writer.name("remaining")
    intAdapter.toJson(writer, value_.remaining)
    writer.endObject()
  }

  public override fun fromJson(reader: JsonReader): PromoStatusResponse {
    // These placeholders must be non-null because the reflective call unboxes them into primitive
    // parameters, where a null would fail. An absent member's placeholder is replaced by its
    // default.
    var ok: Boolean? = false
    var enabled: Boolean? = false
    var plan: String? = null
    var limit: Int? = 0
    var claimed: Int? = 0
    var remaining: Int? = 0
    // Starts with every bit set. A set bit among the low six tells the defaults constructor to use
    // that parameter's default.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          ok = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("ok", "ok", reader)
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          enabled = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("enabled",
              "enabled", reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> {
          // A JSON null fails here because plan is a non-null String, even though an absent plan
          // is allowed.
          plan = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("plan", "plan", reader)
          mask0 = mask0 and 0xfffffffb.toInt()
        }
        3 -> {
          limit = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("limit", "limit", reader)
          mask0 = mask0 and 0xfffffff7.toInt()
        }
        4 -> {
          claimed = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("claimed", "claimed",
              reader)
          mask0 = mask0 and 0xffffffef.toInt()
        }
        5 -> {
          remaining = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("remaining",
              "remaining", reader)
          mask0 = mask0 and 0xffffffdf.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // All six low bits clear means every member was present. Example: {"ok":true,"limit":5} ends
    // with mask0 at 0xfffffff6, so enabled, plan, claimed and remaining take false, "", 0 and 0.
    if (mask0 == 0xffffffc0.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      return PromoStatusResponse(
          ok = ok as Boolean,
          enabled = enabled as Boolean,
          plan = plan as String,
          limit = limit as Int,
          claimed = claimed as Int,
          remaining = remaining as Int
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor.
      val localConstructor = this.constructorRef ?:
          PromoStatusResponse::class.java.getDeclaredConstructor(Boolean::class.javaPrimitiveType,
          Boolean::class.javaPrimitiveType, String::class.java, Int::class.javaPrimitiveType,
          Int::class.javaPrimitiveType, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      // The arguments follow the parameter order, then the mask, then null for the trailing marker
      // parameter.
      return localConstructor.newInstance(
          ok,
          enabled,
          plan,
          limit,
          claimed,
          remaining,
          mask0,
          null
      )
    }
  }

  public override fun toString(): String = "GeneratedJsonAdapter(PromoStatusResponse)"
}
