/*
 * Converts between JSON objects and DeviceActivationResponse, mapping nine snake_case keys to
 * constructor parameters and writing them back in the same fixed order. fromJson records in a
 * bitmask which keys appeared. When all nine did, it calls the constructor directly. Otherwise it
 * calls the Kotlin defaults constructor reflectively so absent fields take their declared
 * defaults, and that constructor is cached in constructorRef after the first lookup.
 */
package com.brivetor.app.data.remote.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class DeviceActivationResponseJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<DeviceActivationResponse>() {
  /**
   * Each key's position is the index selectName returns, so ok is 0 and licence is 8; this matches
   * the when branches and the mask bits in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("ok", "status", "plan",
      "expires_at", "days_left", "device_key", "device_id", "trial_days", "licence")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(),
      "ok")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "status")

  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "daysLeft")

  @Volatile
  private var constructorRef: Constructor<DeviceActivationResponse>? = null

  override fun toString(): String = "GeneratedJsonAdapter(DeviceActivationResponse)"

  override fun fromJson(reader: JsonReader): DeviceActivationResponse {
    // ok starts as false, not null, because the defaults constructor takes a primitive boolean and
    // cannot receive null; when the key is absent its mask bit stays set and the declared default
    // replaces this placeholder.
    var ok: Boolean? = false
    // All bits set means no defaulted field has been seen yet; reading field n clears bit n, e.g.
    // ok clears bit 0 with and -2 and licence clears bit 8 with and -257.
    var mask0 = -1
    var status: String? = null
    var plan: String? = null
    var expiresAt: String? = null
    var daysLeft: Int? = null
    var deviceKey: String? = null
    var deviceId: String? = null
    var trialDays: Int? = null
    var licence: String? = null

    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // ok was declared non-null so we can expect a value
          ok = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("ok", "ok", reader)
          mask0 = mask0 and -2
        }
        1 -> {
          // An explicit JSON null still clears the bit, so null is passed to the constructor
          // rather than the field's default.
          status = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and -3
        }
        2 -> {
          plan = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and -5
        }
        3 -> {
          expiresAt = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and -9
        }
        4 -> {
          daysLeft = nullableIntAdapter.fromJson(reader)
          mask0 = mask0 and -17
        }
        5 -> {
          deviceKey = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and -33
        }
        6 -> {
          deviceId = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and -65
        }
        7 -> {
          trialDays = nullableIntAdapter.fromJson(reader)
          mask0 = mask0 and -129
        }
        8 -> {
          licence = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and -257
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // -512 is every bit except bits 0 to 8, so all nine keys were seen; e.g. a body with only ok
    // and status leaves mask0 at -4, which takes the reflective path.
    if (mask0 == -512) {
      // All parameters with defaults are set, invoke the constructor directly
      return DeviceActivationResponse(
          ok = ok as Boolean,
          status = status,
          plan = plan,
          expiresAt = expiresAt,
          daysLeft = daysLeft,
          deviceKey = deviceKey,
          deviceId = deviceId,
          trialDays = trialDays,
          licence = licence
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor (includes DefaultConstructorMarker)
      @Suppress("UNCHECKED_CAST")
      val localConstructor = this.constructorRef ?:
          DeviceActivationResponse::class.java.getDeclaredConstructor(
          Boolean::class.javaPrimitiveType,
          String::class.java,
          String::class.java,
          String::class.java,
          Int::class.javaObjectType,
          String::class.java,
          String::class.java,
          Int::class.javaObjectType,
          String::class.java,
          Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER
        ).also { this.constructorRef = it }
      // Nine field values, then the mask telling the constructor which positions to replace with
      // defaults, then a null for the marker parameter.
      val arguments = arrayOfNulls<Any?>(11)
      arguments[0] = ok
      arguments[1] = status
      arguments[2] = plan
      arguments[3] = expiresAt
      arguments[4] = daysLeft
      arguments[5] = deviceKey
      arguments[6] = deviceId
      arguments[7] = trialDays
      arguments[8] = licence
      arguments[9] = mask0
      arguments[10] = null
      return localConstructor.newInstance(*arguments)
    }
  }

  override fun toJson(writer: JsonWriter, value_: DeviceActivationResponse?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("ok")
    booleanAdapter.toJson(writer, value_.ok)
    writer.name("status")
    nullableStringAdapter.toJson(writer, value_.status)
    writer.name("plan")
    nullableStringAdapter.toJson(writer, value_.plan)
    writer.name("expires_at")
    nullableStringAdapter.toJson(writer, value_.expiresAt)
    writer.name("days_left")
    nullableIntAdapter.toJson(writer, value_.daysLeft)
    writer.name("device_key")
    nullableStringAdapter.toJson(writer, value_.deviceKey)
    writer.name("device_id")
    nullableStringAdapter.toJson(writer, value_.deviceId)
    writer.name("trial_days")
    nullableIntAdapter.toJson(writer, value_.trialDays)
    writer.name("licence")
    nullableStringAdapter.toJson(writer, value_.licence)
    writer.endObject()
  }
}
