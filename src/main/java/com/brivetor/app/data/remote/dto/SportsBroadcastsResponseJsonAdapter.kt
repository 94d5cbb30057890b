/*
 * Reads and writes SportsBroadcastsResponse as a JSON object with the keys ok, fixture and
 * channels, each optional with the defaults false, null and null. fromJson clears one mask0 bit
 * per key it reads. If all three were seen, it calls the constructor directly. Otherwise it passes
 * mask0 to Kotlin's default-argument constructor, which is found once by reflection and cached in
 * constructorRef.
 */
package com.brivetor.app.data.remote.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.`internal`.Util
import java.lang.reflect.Constructor

@Suppress("unused")
internal class SportsBroadcastsResponseJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<SportsBroadcastsResponse>() {
  private val options: JsonReader.Options = JsonReader.Options.of(
    "ok",
    "fixture",
    "channels",
  )

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java,
      emptySet(), "ok")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "fixture")

  private val nullableListOfStringAdapter: JsonAdapter<List<String>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java), emptySet(),
      "channels")

  // Cached synthetic constructor that applies default values for absent properties
  @Volatile
  private var constructorRef: Constructor<SportsBroadcastsResponse>? = null

  override fun toString(): String = buildString(46) {
      append("GeneratedJsonAdapter(").append("SportsBroadcastsResponse").append(')') }

  override fun fromJson(reader: JsonReader): SportsBroadcastsResponse {
    // ok starts as false and is only ever assigned a non-null value, so neither ok!! nor the boxed
    // argument on the reflective path can be null.
    var ok: Boolean? = false
    var fixture: String? = null
    var channels: List<String>? = null
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          // An explicit null for ok throws, while an absent ok key leaves its default in place.
          ok = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("ok", "ok", reader)
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          fixture = nullableStringAdapter.fromJson(reader)
          // A null fixture still clears its bit, as does a null channels value. Both defaults are
          // null, so the outcome is the same as leaving the key out.
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> {
          channels = nullableListOfStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffb.toInt()
        }
      }
    }
    reader.endObject()
    // 0xfffffff8 has bits 0 to 2 cleared, meaning all three keys were read. For example,
    // {"ok":true} leaves mask0 at 0xfffffffe, so bits 1 and 2 tell the constructor to use the
    // defaults for fixture and channels.
    if (mask0 == 0xfffffff8.toInt()) {
      return SportsBroadcastsResponse(
        ok = ok!!,
        fixture = fixture,
        channels = channels,
      )
    } else {
      val localConstructor: Constructor<SportsBroadcastsResponse> = this.constructorRef
          ?: SportsBroadcastsResponse::class.java.getDeclaredConstructor(
            Boolean::class.javaPrimitiveType,
            String::class.java,
            List::class.java,
            Int::class.javaPrimitiveType,
            Util.DEFAULT_CONSTRUCTOR_MARKER,
          ).also { this.constructorRef = it }
      return localConstructor.newInstance(
        ok,
        fixture,
        channels,
        mask0,
        null,
      )
    }
  }

  override fun toJson(writer: JsonWriter, value_: SportsBroadcastsResponse?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("ok")
    // Every key is written in a fixed order. How null fixture or channels values appear depends on
    // the writer's null settings.
    booleanAdapter.toJson(writer, value_.ok)
    writer.name("fixture")
    nullableStringAdapter.toJson(writer, value_.fixture)
    writer.name("channels")
    nullableListOfStringAdapter.toJson(writer, value_.channels)
    writer.endObject()
  }
}
