/*
 * Converts WatchProgressDto to and from JSON objects through Moshi, one property at a time. toJson
 * writes the 21 properties under fixed names, handing each value to an adapter shared by every
 * property of the same type. fromJson matches each incoming name against the options table and
 * reads values into local variables. It rejects nulls and absences for required properties and
 * records in a bitmask which optional properties appeared. When every optional property appeared
 * it calls the primary constructor; otherwise it looks up the DTO's default-argument constructor
 * by reflection, caches it, and passes the mask so absent properties get their declared defaults.
 */
package com.brivetor.app.data.remote.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.`internal`.Util
import com.squareup.moshi.`internal`.Util.missingProperty
import com.squareup.moshi.`internal`.Util.unexpectedNull
import java.lang.reflect.Constructor

class WatchProgressDtoJsonAdapter(
  moshi: Moshi
) : JsonAdapter<WatchProgressDto>() {
  /**
   * Order matters: selectName returns the index of the matched name in this list, and the fromJson
   * branches match on that index. Each optional property's mask bit equals its index here, for
   * example posterUrl is index 5 and clears 0x20. Inserting a name shifts every later case and
   * bit.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("contentKey", "playlistId",
      "contentType", "contentId", "title", "posterUrl", "positionMs", "durationMs", "tmdbId",
      "imdbId", "audioLanguage", "audioLabel", "subtitleLanguage", "subtitleLabel", "subtitlesOff",
      "seriesId", "seasonNumber", "episodeNumber", "updatedAtMillis", "profileName", "fromDevice")

  /**
   * Adapters are looked up once, when this adapter is built. One adapter per value type serves
   * every property of that type; the trailing name is the first property that uses it.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "contentKey")

  /**
   * Serves the four required Long properties: playlistId, positionMs, durationMs and
   * updatedAtMillis.
   */
  private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java,
      emptySet(), "playlistId")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "posterUrl")

  /**
   * Boxed Int type, so a JSON null reads as null; serves tmdbId, seasonNumber and episodeNumber.
   */
  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "tmdbId")

  private val nullableBooleanAdapter: JsonAdapter<Boolean?> = moshi.adapter(Boolean::class.javaObjectType,
      emptySet(), "subtitlesOff")

  @Volatile
  private var constructorRef: Constructor<WatchProgressDto>? = null

  /**
   * Writes every property in a fixed order, nullable ones included; whether a null value appears
   * as null or is dropped depends on the writer's serializeNulls setting. A null DTO throws
   * instead of being written as JSON null, so callers that need that wrap this adapter with
   * nullSafe().
   */
  override fun toJson(writer: JsonWriter, value: WatchProgressDto?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("contentKey")
    stringAdapter.toJson(writer, value.contentKey)
    writer.name("playlistId")
    longAdapter.toJson(writer, value.playlistId)
    writer.name("contentType")
    stringAdapter.toJson(writer, value.contentType)
    writer.name("contentId")
    stringAdapter.toJson(writer, value.contentId)
    writer.name("title")
    stringAdapter.toJson(writer, value.title)
    writer.name("posterUrl")
    nullableStringAdapter.toJson(writer, value.posterUrl)
    writer.name("positionMs")
    longAdapter.toJson(writer, value.positionMs)
    writer.name("durationMs")
    longAdapter.toJson(writer, value.durationMs)
    writer.name("tmdbId")
    nullableIntAdapter.toJson(writer, value.tmdbId)
    writer.name("imdbId")
    nullableStringAdapter.toJson(writer, value.imdbId)
    writer.name("audioLanguage")
    nullableStringAdapter.toJson(writer, value.audioLanguage)
    writer.name("audioLabel")
    nullableStringAdapter.toJson(writer, value.audioLabel)
    writer.name("subtitleLanguage")
    nullableStringAdapter.toJson(writer, value.subtitleLanguage)
    writer.name("subtitleLabel")
    nullableStringAdapter.toJson(writer, value.subtitleLabel)
    writer.name("subtitlesOff")
    nullableBooleanAdapter.toJson(writer, value.subtitlesOff)
    writer.name("seriesId")
    nullableStringAdapter.toJson(writer, value.seriesId)
    writer.name("seasonNumber")
    nullableIntAdapter.toJson(writer, value.seasonNumber)
    writer.name("episodeNumber")
    nullableIntAdapter.toJson(writer, value.episodeNumber)
    writer.name("updatedAtMillis")
    longAdapter.toJson(writer, value.updatedAtMillis)
    writer.name("profileName")
    nullableStringAdapter.toJson(writer, value.profileName)
    writer.name("fromDevice")
    nullableStringAdapter.toJson(writer, value.fromDevice)
    writer.endObject()
  }

  /**
   * Accepts keys in any order, and a repeated key keeps its last value. A required key holding
   * JSON null fails at once via unexpectedNull, while a required key that never appears fails only
   * after the object closes, via missingProperty.
   */
  override fun fromJson(reader: JsonReader): WatchProgressDto {
    // Each bit cleared here marks an optional property that was present in the JSON.
    var mask0 = -1
    reader.beginObject()
    var contentKey: String? = null
    var playlistId: Long? = null
    var contentType: String? = null
    var contentId: String? = null
    var title: String? = null
    var posterUrl: String? = null
    var positionMs: Long? = null
    var durationMs: Long? = null
    var tmdbId: Int? = null
    var imdbId: String? = null
    var audioLanguage: String? = null
    var audioLabel: String? = null
    var subtitleLanguage: String? = null
    var subtitleLabel: String? = null
    var subtitlesOff: Boolean? = null
    var seriesId: String? = null
    var seasonNumber: Int? = null
    var episodeNumber: Int? = null
    var updatedAtMillis: Long? = null
    var profileName: String? = null
    var fromDevice: String? = null
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown names are skipped together with their values, so extra fields in the JSON do
          // not break parsing.
          reader.skipName()
          reader.skipValue()
        }
        // Required properties never touch mask0, so their bits stay set throughout.
        0 -> contentKey = stringAdapter.fromJson(reader) ?: throw unexpectedNull("contentKey", "contentKey", reader)
        1 -> playlistId = longAdapter.fromJson(reader) ?: throw unexpectedNull("playlistId", "playlistId", reader)
        2 -> contentType = stringAdapter.fromJson(reader) ?: throw unexpectedNull("contentType", "contentType", reader)
        3 -> contentId = stringAdapter.fromJson(reader) ?: throw unexpectedNull("contentId", "contentId", reader)
        4 -> title = stringAdapter.fromJson(reader) ?: throw unexpectedNull("title", "title", reader)
        // A present key clears its bit even when its value is JSON null, so an explicit null
        // reaches the DTO as null rather than being replaced by the property's default.
        5 -> {
          posterUrl = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0x00000020.inv()
        }
        6 -> positionMs = longAdapter.fromJson(reader) ?: throw unexpectedNull("positionMs", "positionMs", reader)
        7 -> durationMs = longAdapter.fromJson(reader) ?: throw unexpectedNull("durationMs", "durationMs", reader)
        8 -> {
          tmdbId = nullableIntAdapter.fromJson(reader)
          mask0 = mask0 and 0x00000100.inv()
        }
        9 -> {
          imdbId = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0x00000200.inv()
        }
        10 -> {
          audioLanguage = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0x00000400.inv()
        }
        11 -> {
          audioLabel = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0x00000800.inv()
        }
        12 -> {
          subtitleLanguage = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0x00001000.inv()
        }
        13 -> {
          subtitleLabel = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0x00002000.inv()
        }
        14 -> {
          subtitlesOff = nullableBooleanAdapter.fromJson(reader)
          mask0 = mask0 and 0x00004000.inv()
        }
        15 -> {
          seriesId = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0x00008000.inv()
        }
        16 -> {
          seasonNumber = nullableIntAdapter.fromJson(reader)
          mask0 = mask0 and 0x00010000.inv()
        }
        17 -> {
          episodeNumber = nullableIntAdapter.fromJson(reader)
          mask0 = mask0 and 0x00020000.inv()
        }
        18 -> updatedAtMillis = longAdapter.fromJson(reader) ?: throw unexpectedNull("updatedAtMillis", "updatedAtMillis", reader)
        19 -> {
          profileName = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0x00080000.inv()
        }
        20 -> {
          fromDevice = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0x00100000.inv()
        }
      }
    }
    reader.endObject()
    // All optional properties were present, so the primary constructor can be used directly.
    if (mask0 == 0xffe400df.toInt()) {
      // The mask shows only which optional keys appeared. Each ?: below still throws if a required
      // key never appeared.
      return WatchProgressDto(
        contentKey = contentKey ?: throw missingProperty("contentKey", "contentKey", reader),
        playlistId = playlistId ?: throw missingProperty("playlistId", "playlistId", reader),
        contentType = contentType ?: throw missingProperty("contentType", "contentType", reader),
        contentId = contentId ?: throw missingProperty("contentId", "contentId", reader),
        title = title ?: throw missingProperty("title", "title", reader),
        posterUrl = posterUrl,
        positionMs = positionMs ?: throw missingProperty("positionMs", "positionMs", reader),
        durationMs = durationMs ?: throw missingProperty("durationMs", "durationMs", reader),
        tmdbId = tmdbId,
        imdbId = imdbId,
        audioLanguage = audioLanguage,
        audioLabel = audioLabel,
        subtitleLanguage = subtitleLanguage,
        subtitleLabel = subtitleLabel,
        subtitlesOff = subtitlesOff,
        seriesId = seriesId,
        seasonNumber = seasonNumber,
        episodeNumber = episodeNumber,
        updatedAtMillis = updatedAtMillis ?: throw missingProperty("updatedAtMillis", "updatedAtMillis", reader),
        profileName = profileName,
        fromDevice = fromDevice
      )
    }
    // Otherwise the synthetic defaults constructor fills in the missing optional properties.
    val constructorRef = this.constructorRef ?: WatchProgressDto::class.java.getDeclaredConstructor(
        String::class.java, Long::class.javaPrimitiveType, String::class.java, String::class.java,
        String::class.java, String::class.java, Long::class.javaPrimitiveType, Long::class.javaPrimitiveType,
        Int::class.javaObjectType, String::class.java, String::class.java, String::class.java,
        String::class.java, String::class.java, Boolean::class.javaObjectType, String::class.java,
        Int::class.javaObjectType, Int::class.javaObjectType, Long::class.javaPrimitiveType,
        String::class.java, String::class.java, Int::class.javaPrimitiveType,
        Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
    // The parameter types looked up above must match the DTO's constructor exactly: primitive long
    // for required Longs, boxed Int and Boolean for nullable ones, then the int mask and the
    // marker. Worked example: JSON lacking only "tmdbId" leaves bit 8 (0x100) set, so mask0 is
    // 0xffe401df, and this call gives tmdbId its declared default while keeping every other value
    // as read.
    return constructorRef.newInstance(
        contentKey ?: throw missingProperty("contentKey", "contentKey", reader),
        playlistId ?: throw missingProperty("playlistId", "playlistId", reader),
        contentType ?: throw missingProperty("contentType", "contentType", reader),
        contentId ?: throw missingProperty("contentId", "contentId", reader),
        title ?: throw missingProperty("title", "title", reader),
        posterUrl,
        positionMs ?: throw missingProperty("positionMs", "positionMs", reader),
        durationMs ?: throw missingProperty("durationMs", "durationMs", reader),
        tmdbId,
        imdbId,
        audioLanguage,
        audioLabel,
        subtitleLanguage,
        subtitleLabel,
        subtitlesOff,
        seriesId,
        seasonNumber,
        episodeNumber,
        updatedAtMillis ?: throw missingProperty("updatedAtMillis", "updatedAtMillis", reader),
        profileName,
        fromDevice,
        mask0,
        /* DefaultConstructorMarker */ null
    )
  }

  /**
   * The capacity of 38 is the exact result length: 21 characters for "GeneratedJsonAdapter(", 16
   * for the class name and 1 for ")".
   */
  override fun toString(): String = buildString(38) {
      append("GeneratedJsonAdapter(").append("WatchProgressDto").append(')')
    }
}
