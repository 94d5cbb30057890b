/*
 * Reads and writes DeviceRegisterRequest as a JSON object with twelve snake_case keys, of which
 * only token is required. fromJson collects values by key index and tracks in mask0 which of the
 * eleven defaulted fields were seen; it fails if token is missing or null. A complete object is
 * built with the normal constructor, while a partial one goes through the Kotlin defaults
 * constructor, which is found reflectively once and cached in constructorRef. toJson writes all
 * twelve keys in the same order as options.
 */
package com.brivetor.app.data.remote.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class DeviceRegisterRequestJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<DeviceRegisterRequest>() {
  /**
   * Each key's position is the index selectName returns and the when branch that handles it, so
   * token is 0 and playlist_kinds is 11.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("token", "device_id", "model",
      "manufacturer", "android_release", "android_sdk", "app_version", "abi", "distribution",
      "cert", "signals", "playlist_kinds")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "token")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "deviceId")

  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "androidSdk")

  @Volatile
  private var constructorRef: Constructor<DeviceRegisterRequest>? = null

  override fun toString(): String = "GeneratedJsonAdapter(DeviceRegisterRequest)"

  override fun fromJson(reader: JsonReader): DeviceRegisterRequest {
    // token has no default, so it is nullable here only to detect absence; it owns no mask bit,
    // and bit 0 stays set throughout.
    var token: String? = null
    // Each optional field n clears bit n when its key appears, e.g. device_id clears bit 1 with
    // and -3 and playlist_kinds clears bit 11 with and -2049.
    var mask0 = -1
    var deviceId: String? = null
    var model: String? = null
    var manufacturer: String? = null
    var androidRelease: String? = null
    var androidSdk: Int? = null
    var appVersion: String? = null
    var abi: String? = null
    var distribution: String? = null
    var cert: String? = null
    var signals: String? = null
    var playlistKinds: String? = null

    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // token was declared non-null so we can expect a value
          token = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("token", "token",
              reader)
        }
        1 -> {
          // A duplicate key overwrites the earlier value; clearing a bit that is already cleared
          // changes nothing.
          deviceId = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and -3
        }
        2 -> {
          model = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and -5
        }
        3 -> {
          manufacturer = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and -9
        }
        4 -> {
          androidRelease = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and -17
        }
        5 -> {
          androidSdk = nullableIntAdapter.fromJson(reader)
          mask0 = mask0 and -33
        }
        6 -> {
          appVersion = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and -65
        }
        7 -> {
          abi = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and -129
        }
        8 -> {
          distribution = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and -257
        }
        9 -> {
          cert = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and -513
        }
        10 -> {
          signals = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and -1025
        }
        11 -> {
          playlistKinds = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and -2049
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // -4095 has bits 1 to 11 cleared and bit 0 set, so every optional key was present; a body with
    // only token and device_id leaves mask0 at -3 and goes the reflective route.
    if (mask0 == -4095) {
      // All parameters with defaults are set, invoke the constructor directly
      return DeviceRegisterRequest(
          token = token ?: throw Util.missingProperty("token", "token", reader),
          deviceId = deviceId,
          model = model,
          manufacturer = manufacturer,
          androidRelease = androidRelease,
          androidSdk = androidSdk,
          appVersion = appVersion,
          abi = abi,
          distribution = distribution,
          cert = cert,
          signals = signals,
          playlistKinds = playlistKinds
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor (includes DefaultConstructorMarker)
      @Suppress("UNCHECKED_CAST")
      val localConstructor = this.constructorRef ?:
          DeviceRegisterRequest::class.java.getDeclaredConstructor(String::class.java,
          String::class.java, String::class.java, String::class.java, String::class.java,
          Int::class.javaObjectType, String::class.java, String::class.java, String::class.java,
          String::class.java, String::class.java, String::class.java, Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      // Twelve field values, then the mask marking which positions take defaults, then a null for
      // the marker parameter.
      val arguments = arrayOfNulls<Any?>(14)
      // This is the same required-token check as the direct path, so a missing token fails before
      // the reflective call is made.
      if (token == null) {
        throw Util.missingProperty("token", "token", reader)
      }
      arguments[0] = token
      arguments[1] = deviceId
      arguments[2] = model
      arguments[3] = manufacturer
      arguments[4] = androidRelease
      arguments[5] = androidSdk
      arguments[6] = appVersion
      arguments[7] = abi
      arguments[8] = distribution
      arguments[9] = cert
      arguments[10] = signals
      arguments[11] = playlistKinds
      arguments[12] = mask0
      arguments[13] = null
      return localConstructor.newInstance(*arguments)
    }
  }

  /**
   * Null input throws because this adapter handles only non-null values; wrapping it with
   * nullSafe() writes JSON null instead.
   */
  override fun toJson(writer: JsonWriter, value_: DeviceRegisterRequest?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    // Every key is written, including null fields; whether null pairs appear in the output depends
    // on the writer's serializeNulls setting.
    writer.name("token")
    stringAdapter.toJson(writer, value_.token)
    writer.name("device_id")
    nullableStringAdapter.toJson(writer, value_.deviceId)
    writer.name("model")
    nullableStringAdapter.toJson(writer, value_.model)
    writer.name("manufacturer")
    nullableStringAdapter.toJson(writer, value_.manufacturer)
    writer.name("android_release")
    nullableStringAdapter.toJson(writer, value_.androidRelease)
    writer.name("android_sdk")
    nullableIntAdapter.toJson(writer, value_.androidSdk)
    writer.name("app_version")
    nullableStringAdapter.toJson(writer, value_.appVersion)
    writer.name("abi")
    nullableStringAdapter.toJson(writer, value_.abi)
    writer.name("distribution")
    nullableStringAdapter.toJson(writer, value_.distribution)
    writer.name("cert")
    nullableStringAdapter.toJson(writer, value_.cert)
    writer.name("signals")
    nullableStringAdapter.toJson(writer, value_.signals)
    writer.name("playlist_kinds")
    nullableStringAdapter.toJson(writer, value_.playlistKinds)
    writer.endObject()
  }
}
