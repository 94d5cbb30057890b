/*
 * Converts FleetRatingsResponse to and from a JSON object with "ok", "cached" and "ratings". One
 * Boolean adapter serves both flags, and the nested object goes to the FleetRatingsDto adapter
 * that Moshi supplies. fromJson tracks each key it reads in a bitmask and builds the object
 * directly when all three appeared. Otherwise it uses a constructor found through reflection that
 * fills defaults from the mask, cached after first use. toJson writes all three keys.
 */
package com.brivetor.app.data.remote.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

public class FleetRatingsResponseJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<FleetRatingsResponse>() {
  private val options: JsonReader.Options = JsonReader.Options.of("ok", "cached", "ratings")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java,
      emptySet(), "ok")

  private val nullableFleetRatingsDtoAdapter: JsonAdapter<FleetRatingsDto?> =
      moshi.adapter(FleetRatingsDto::class.java, emptySet(), "ratings")

  @Volatile
  private var constructorRef: Constructor<FleetRatingsResponse>? = null

  override fun fromJson(reader: JsonReader): FleetRatingsResponse {
    // The flags start at false so the reflective constructor receives a non-null value for its
    // primitive Boolean parameters when a key is missing.
    var ok: Boolean? = false
    var cached: Boolean? = false
    var ratings: FleetRatingsDto? = null
    // Each cleared bit marks a property that was present in the JSON.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // A JSON null for ok or cached throws, while ratings accepts null.
          ok = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("ok", "ok", reader)
          mask0 = mask0 and 1.inv()
        }
        1 -> {
          cached = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("cached", "cached", reader)
          mask0 = mask0 and 2.inv()
        }
        2 -> {
          ratings = nullableFleetRatingsDtoAdapter.fromJson(reader)
          mask0 = mask0 and 4.inv()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // -8 means all three bits were cleared, so both casts see values assigned by the loop.
    if (mask0 == -8) {
      return FleetRatingsResponse(
        ok = ok as Boolean,
        cached = cached as Boolean,
        ratings = ratings,
      )
    }
    // Missing properties fall back to their defaults via the synthetic constructor.
    val localConstructor: Constructor<FleetRatingsResponse> = this.constructorRef
        ?: FleetRatingsResponse::class.java.getDeclaredConstructor(Boolean::class.javaPrimitiveType,
        Boolean::class.javaPrimitiveType, FleetRatingsDto::class.java, Int::class.javaPrimitiveType,
        Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
    // Example: JSON with only "ok" gives mask0 -2, so bits 1 and 2 make the constructor use the
    // defaults false and null for cached and ratings.
    return localConstructor.newInstance(ok, cached, ratings, mask0, null)
  }

  override fun toJson(writer: JsonWriter, value_: FleetRatingsResponse?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("ok")
    booleanAdapter.toJson(writer, value_.ok)
    writer.name("cached")
    booleanAdapter.toJson(writer, value_.cached)
    writer.name("ratings")
    nullableFleetRatingsDtoAdapter.toJson(writer, value_.ratings)
    writer.endObject()
  }

  override fun toString(): String = buildString(42) {
      append("GeneratedJsonAdapter(").append("FleetRatingsResponse").append(')') }
}
