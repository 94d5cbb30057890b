/*
 * Maps one statistic row between the JSON keys strStat, intHome and intAway and SportsStatDto's
 * name, home and away, all held as nullable strings. fromJson clears one mask bit per key it
 * reads. With all three bits clear it calls the three-argument constructor; otherwise the defaults
 * constructor fills the absent fields with their null defaults. toJson writes the three keys back
 * in a fixed order.
 */
package com.brivetor.app.data.remote.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class SportsStatDtoJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<SportsStatDto>() {
  /**
   * The index order here must match the when branches and the mask bits 0x1, 0x2 and 0x4.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("strStat", "intHome", "intAway")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "name")

  @Volatile
  private var constructorRef: Constructor<SportsStatDto>? = null

  override fun toString(): String = "GeneratedJsonAdapter(${"SportsStatDto"})"

  override fun fromJson(reader: JsonReader): SportsStatDto {
    var localMask = -1
    reader.beginObject()
    var name: String? = null
    var home: String? = null
    var away: String? = null
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          name = nullableStringAdapter.fromJson(reader)
          localMask = localMask and 0x1.inv()
        }
        1 -> {
          // Home and away values may arrive as JSON numbers, and the string adapter returns their
          // text; for example, 3 becomes "3".
          home = nullableStringAdapter.fromJson(reader)
          localMask = localMask and 0x2.inv()
        }
        2 -> {
          away = nullableStringAdapter.fromJson(reader)
          localMask = localMask and 0x4.inv()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    if (localMask == 0x7.inv()) {
      return SportsStatDto(
        name = name,
        home = home,
        away = away
      )
    } else {
      // For example, a row with only strStat leaves bits 1 and 2 set (mask 0x1.inv()), so home and
      // away take their defaults. Because every default is null, the result is the same as passing
      // nulls, for as long as the defaults stay null.
      val localConstructor: Constructor<SportsStatDto> = this.constructorRef ?:
          SportsStatDto::class.java.getDeclaredConstructor(String::class.java, String::class.java,
              String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).
              also {
          this.constructorRef = it
        }
      return localConstructor.newInstance(
          name,
          home,
          away,
          localMask,
          null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value_: SportsStatDto?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("strStat")
    nullableStringAdapter.toJson(writer, value_.name)
    writer.name("intHome")
    nullableStringAdapter.toJson(writer, value_.home)
    writer.name("intAway")
    nullableStringAdapter.toJson(writer, value_.away)
    writer.endObject()
  }
}
