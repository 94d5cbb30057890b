/*
 * Converts SportsLeagueDto to and from a JSON object keyed by the names in options. fromJson reads
 * keys in any order into thirteen locals and records in a bitmask which keys appeared. If all
 * thirteen appeared it calls the plain constructor; otherwise it calls the Kotlin defaults
 * constructor, so absent keys take their declared defaults. toJson writes the same keys in a fixed
 * order through the one shared nullable String adapter. The only state kept between calls is the
 * cached constructor, which is filled the first time an object arrives with a key missing.
 */
package com.brivetor.app.data.remote.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class SportsLeagueDtoJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<SportsLeagueDto>() {
  /**
   * Position in this list is the contract: selectName returns the index, the when branch with that
   * index stores the field, and that branch clears bit 1 shl index in the mask. Reordering or
   * inserting a name means renumbering the branches and the bits together.
   */
  private val options: JsonReader.Options = JsonReader.Options.of(
      "strLeague", "strSport", "strCurrentSeason", "strCountry", "intFormedYear", "strWebsite",
      "strBadge", "strLogo", "strBanner", "strPoster", "strFanart1", "strFanart2",
      "strDescriptionEN")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "name")

  @Volatile
  private var constructorRef: Constructor<SportsLeagueDto>? = null

  override fun toString(): String = "GeneratedJsonAdapter(${"SportsLeagueDto"})"

  override fun fromJson(reader: JsonReader): SportsLeagueDto {
    // The mask starts with every bit set, and each key read clears its own bit, so a bit still set
    // at the end means that key never appeared.
    var localMask = -1
    reader.beginObject()
    var name: String? = null
    var sport: String? = null
    var currentSeason: String? = null
    var country: String? = null
    var formedYear: String? = null
    var website: String? = null
    var badge: String? = null
    var logo: String? = null
    var banner: String? = null
    var poster: String? = null
    var fanart1: String? = null
    var fanart2: String? = null
    var description: String? = null
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          name = nullableStringAdapter.fromJson(reader)
          localMask = localMask and 0x1.inv()
        }
        1 -> {
          sport = nullableStringAdapter.fromJson(reader)
          localMask = localMask and 0x2.inv()
        }
        2 -> {
          currentSeason = nullableStringAdapter.fromJson(reader)
          localMask = localMask and 0x4.inv()
        }
        3 -> {
          country = nullableStringAdapter.fromJson(reader)
          localMask = localMask and 0x8.inv()
        }
        4 -> {
          // The value is read as a string even though the key has an int prefix, because the
          // string adapter also accepts a JSON number and returns its text; for example, 1888
          // becomes "1888".
          formedYear = nullableStringAdapter.fromJson(reader)
          localMask = localMask and 0x10.inv()
        }
        5 -> {
          website = nullableStringAdapter.fromJson(reader)
          localMask = localMask and 0x20.inv()
        }
        6 -> {
          badge = nullableStringAdapter.fromJson(reader)
          localMask = localMask and 0x40.inv()
        }
        7 -> {
          logo = nullableStringAdapter.fromJson(reader)
          localMask = localMask and 0x80.inv()
        }
        8 -> {
          banner = nullableStringAdapter.fromJson(reader)
          localMask = localMask and 0x100.inv()
        }
        9 -> {
          poster = nullableStringAdapter.fromJson(reader)
          localMask = localMask and 0x200.inv()
        }
        10 -> {
          fanart1 = nullableStringAdapter.fromJson(reader)
          localMask = localMask and 0x400.inv()
        }
        11 -> {
          fanart2 = nullableStringAdapter.fromJson(reader)
          localMask = localMask and 0x800.inv()
        }
        12 -> {
          description = nullableStringAdapter.fromJson(reader)
          localMask = localMask and 0x1000.inv()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // The thirteen field bits make 0x1fff, so this equality holds only when every key was seen.
    // That includes keys whose value was JSON null; those pass null explicitly instead of any
    // default.
    if (localMask == 0x1fff.inv()) {
      return SportsLeagueDto(
        name = name,
        sport = sport,
        currentSeason = currentSeason,
        country = country,
        formedYear = formedYear,
        website = website,
        badge = badge,
        logo = logo,
        banner = banner,
        poster = poster,
        fanart1 = fanart1,
        fanart2 = fanart2,
        description = description
      )
    } else {
      // At least one key was missing. The defaults constructor treats each set bit as "use the
      // default for that parameter". For example, a body with only strLeague and strSport clears
      // bits 0 and 1, so the other eleven parameters take their defaults. The trailing null fills
      // the marker parameter.
      val localConstructor: Constructor<SportsLeagueDto> = this.constructorRef ?:
          SportsLeagueDto::class.java.getDeclaredConstructor(String::class.java, String::class.java,
              String::class.java, String::class.java, String::class.java, String::class.java,
              String::class.java, String::class.java, String::class.java, String::class.java,
              String::class.java, String::class.java, String::class.java,
              Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
          this.constructorRef = it
        }
      return localConstructor.newInstance(
          name,
          sport,
          currentSeason,
          country,
          formedYear,
          website,
          badge,
          logo,
          banner,
          poster,
          fanart1,
          fanart2,
          description,
          localMask,
          null
      )
    }
  }

  /**
   * A null root value is rejected. Null fields still go through the string adapter, so whether
   * they appear in the output depends on the writer's serializeNulls setting.
   */
  override fun toJson(writer: JsonWriter, value_: SportsLeagueDto?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("strLeague")
    nullableStringAdapter.toJson(writer, value_.name)
    writer.name("strSport")
    nullableStringAdapter.toJson(writer, value_.sport)
    writer.name("strCurrentSeason")
    nullableStringAdapter.toJson(writer, value_.currentSeason)
    writer.name("strCountry")
    nullableStringAdapter.toJson(writer, value_.country)
    writer.name("intFormedYear")
    nullableStringAdapter.toJson(writer, value_.formedYear)
    writer.name("strWebsite")
    nullableStringAdapter.toJson(writer, value_.website)
    writer.name("strBadge")
    nullableStringAdapter.toJson(writer, value_.badge)
    writer.name("strLogo")
    nullableStringAdapter.toJson(writer, value_.logo)
    writer.name("strBanner")
    nullableStringAdapter.toJson(writer, value_.banner)
    writer.name("strPoster")
    nullableStringAdapter.toJson(writer, value_.poster)
    writer.name("strFanart1")
    nullableStringAdapter.toJson(writer, value_.fanart1)
    writer.name("strFanart2")
    nullableStringAdapter.toJson(writer, value_.fanart2)
    writer.name("strDescriptionEN")
    nullableStringAdapter.toJson(writer, value_.description)
    writer.endObject()
  }
}
