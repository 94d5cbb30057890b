/*
 * Reads and writes TmdbPersonCreditDto as a JSON object with Moshi. fromJson walks the object's
 * keys once and matches each against a fixed name list by index. It hands each value to a typed
 * adapter built in the constructor. Only after the object ends does it check that id was seen, and
 * then it calls the data-class constructor. toJson writes the same ten keys in the same order
 * through the same adapters, so both directions rely on the option order matching the branch
 * numbers.
 */
package com.brivetor.app.data.remote.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

/**
 * Takes a Moshi instance so that the nested adapters, including the one for the list, come from
 * that instance's registered factories.
 */
public class TmdbPersonCreditDtoJsonAdapter(moshi: Moshi) : JsonAdapter<TmdbPersonCreditDto>() {
  /**
   * Order matters: selectName returns the index into this list, and fromJson's branches 0 to 9
   * depend on it.
   */
  private val options: JsonReader.Options = JsonReader.Options.of(
      "id",
      "title",
      "name",
      "poster_path",
      "media_type",
      "character",
      "genre_ids",
      "popularity",
      "vote_count",
      "vote_average"
  )

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java,
      emptySet(), "id")

  /**
   * One string adapter serves all five string fields.
   */
  private val nullableStringAdapter: JsonAdapter<String?> =
      moshi.adapter(String::class.java, emptySet(),
      "title")

  /**
   * The element type is the boxed Integer because a List type argument must be an object type.
   */
  private val nullableListOfIntAdapter: JsonAdapter<List<Int>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java,
      Int::class.javaObjectType), emptySet(), "genreIds")

  /**
   * Shared by popularity and vote_average.
   */
  private val nullableDoubleAdapter: JsonAdapter<Double?> =
      moshi.adapter(Double::class.javaObjectType, emptySet(), "popularity")

  /**
   * The boxed Int lets vote_count be null, unlike id.
   */
  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "voteCount")

  public override fun fromJson(reader: JsonReader): TmdbPersonCreditDto {
    // Each local starts as null, so a key missing from the JSON leaves its field null; for id this
    // is caught after the loop.
    var id: Int? = null
    var title: String? = null
    var name: String? = null
    var posterPath: String? = null
    var mediaType: String? = null
    var character: String? = null
    var genreIds: List<Int>? = null
    var popularity: Double? = null
    var voteCount: Int? = null
    var voteAverage: Double? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // selectName returns the index of the matching option, or -1 for an unknown key; for
      // example, the key "media_type" gives 4.
      when (reader.selectName(this.options)) {
        -1 -> {
          // Unknown name, skip.
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          id = this.intAdapter.fromJson(reader)
          // Rejects an explicit null id at once and reports the key and the reader's path.
          if (id == null) throw Util.unexpectedNull("id", "id",
              reader)
        }
        1 -> title = this.nullableStringAdapter.fromJson(reader)
        2 -> name = this.nullableStringAdapter.fromJson(reader)
        3 -> posterPath = this.nullableStringAdapter.fromJson(reader)
        4 -> mediaType = this.nullableStringAdapter.fromJson(reader)
        5 -> character = this.nullableStringAdapter.fromJson(reader)
        6 -> genreIds = this.nullableListOfIntAdapter.fromJson(reader)
        7 -> popularity = this.nullableDoubleAdapter.fromJson(reader)
        8 -> voteCount = this.nullableIntAdapter.fromJson(reader)
        9 -> voteAverage = this.nullableDoubleAdapter.fromJson(reader)
        else -> {
        }
      }
    }
    reader.endObject()
    // Covers an id key that never appeared; for example, {"title":"X"} reaches this point with id
    // null and throws.
    if (id == null) {
      throw Util.missingProperty("id", "id", reader)
    }
    // Every local is passed explicitly, so the data-class defaults are not used, and an absent key
    // and an explicit null both end up as null.
    return TmdbPersonCreditDto(
        id = id,
        title = title,
        name = name,
        posterPath = posterPath,
        mediaType = mediaType,
        character = character,
        genreIds = genreIds,
        popularity = popularity,
        voteCount = voteCount,
        voteAverage = voteAverage
    )
  }

  public override fun toJson(writer: JsonWriter, value_: TmdbPersonCreditDto?) {
    // A null DTO is refused rather than being written as a JSON null.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // All ten names are written even for null fields, and the writer's null setting decides
    // whether nulls are emitted.
    writer.beginObject()
    writer.name("id")
    this.intAdapter.toJson(writer, value_.id)
    writer.name("title")
    this.nullableStringAdapter.toJson(writer, value_.title)
    writer.name("name")
    this.nullableStringAdapter.toJson(writer, value_.name)
    writer.name("poster_path")
    this.nullableStringAdapter.toJson(writer, value_.posterPath)
    writer.name("media_type")
    this.nullableStringAdapter.toJson(writer, value_.mediaType)
    writer.name("character")
    this.nullableStringAdapter.toJson(writer, value_.character)
    writer.name("genre_ids")
    this.nullableListOfIntAdapter.toJson(writer, value_.genreIds)
    writer.name("popularity")
    this.nullableDoubleAdapter.toJson(writer, value_.popularity)
    writer.name("vote_count")
    this.nullableIntAdapter.toJson(writer, value_.voteCount)
    writer.name("vote_average")
    this.nullableDoubleAdapter.toJson(writer, value_.voteAverage)
    writer.endObject()
  }

  /**
   * The capacity 41 equals the exact length of the text built, so the builder never has to grow.
   */
  public override fun toString(): String = buildString(41) {
      append("GeneratedJsonAdapter(").append("TmdbPersonCreditDto").append(')') }
}
