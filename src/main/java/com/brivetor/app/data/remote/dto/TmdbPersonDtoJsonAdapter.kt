/*
 * Converts between JSON objects and TmdbPersonDto using Moshi, mapping the snake_case keys in
 * options to the properties. fromJson reads keys in any order and records in mask0 which optional
 * properties appeared. It then builds the object through the plain constructor or, when some are
 * absent, through Kotlin's defaults constructor, found by reflection and cached in constructorRef.
 * The id key is required, while the other seven may be missing or null. toJson writes the same
 * eight keys back in a fixed order.
 */
package com.brivetor.app.data.remote.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class TmdbPersonDtoJsonAdapter(
    moshi: Moshi,
  ) : JsonAdapter<TmdbPersonDto>() {
    /**
     * selectName returns a key's position in this list, so the indexes in fromJson's when branches
     * must match it one for one; for example, "birthday" is index 4.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("id", "name", "profile_path", "biography", "birthday",
      "place_of_birth", "known_for_department", "combined_credits")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java,
        emptySet(), "id")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
        emptySet(), "name")

    private val nullableTmdbCombinedCreditsDtoAdapter:
        JsonAdapter<TmdbCombinedCreditsDto?> = moshi.adapter(TmdbCombinedCreditsDto::class.java,
        emptySet(), "combinedCredits")

    @Volatile
    private var constructorRef: Constructor<TmdbPersonDto>? = null

    override fun toString(): String = "GeneratedJsonAdapter(TmdbPersonDto)"

    override fun fromJson(reader: JsonReader): TmdbPersonDto {
      var id: Int? = null
      var name: String? = null
      var profilePath: String? = null
      var biography: String? = null
      var birthday: String? = null
      var placeOfBirth: String? = null
      var knownForDepartment: String? = null
      var combinedCredits: TmdbCombinedCreditsDto? = null
      // Starts with all bits set, and each optional property that is read clears its own bit: bit
      // 1 for name up to bit 7 for combinedCredits. Bit 0 for id is never cleared because id has
      // no default.
      var mask0 = -1
      reader.beginObject()
      while (reader.hasNext()) {
        when (reader.selectName(options)) {
          -1 -> {
            // When selectName returns -1 it consumes no name, so the unknown key and its value
            // must both be skipped here.
            reader.skipName()
            reader.skipValue()
          }
          // An explicit JSON null for id fails at once, unlike the nullable fields below, which
          // accept null.
          0 -> id = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
          1 -> {
            name = nullableStringAdapter.fromJson(reader)
            mask0 = mask0 and 0xfffffffd.toInt()
          }
          2 -> {
            profilePath = nullableStringAdapter.fromJson(reader)
            mask0 = mask0 and 0xfffffffb.toInt()
          }
          3 -> {
            biography = nullableStringAdapter.fromJson(reader)
            mask0 = mask0 and 0xfffffff7.toInt()
          }
          4 -> {
            birthday = nullableStringAdapter.fromJson(reader)
            mask0 = mask0 and 0xffffffef.toInt()
          }
          5 -> {
            placeOfBirth = nullableStringAdapter.fromJson(reader)
            mask0 = mask0 and 0xffffffdf.toInt()
          }
          6 -> {
            knownForDepartment = nullableStringAdapter.fromJson(reader)
            mask0 = mask0 and 0xffffffbf.toInt()
          }
          7 -> {
            combinedCredits = nullableTmdbCombinedCreditsDtoAdapter.fromJson(reader)
            mask0 = mask0 and 0xffffff7f.toInt()
          }
        }
      }
      reader.endObject()
      // If all seven optional keys appear, mask0 ends as 0xffffff01 and the direct constructor
      // runs. If only id and name appear, it ends as 0xfffffffd, so bits 2 to 7 stay set and those
      // properties take their declared defaults.
      if (mask0 == 0xffffff01.toInt()) {
        // Every defaulted property was read. Invoke the fully-specified constructor.
        @Suppress("UNCHECKED_CAST")
        return TmdbPersonDto(
            id = id ?: throw Util.missingProperty("id", "id", reader),
            name = name,
            profilePath = profilePath,
            biography = biography,
            birthday = birthday,
            placeOfBirth = placeOfBirth,
            knownForDepartment = knownForDepartment,
            combinedCredits = combinedCredits
        )
      } else {
        // Reflectively invoke the synthetic defaults constructor.
        @Suppress("RedundantExplicitType")
        var localConstructor: Constructor<TmdbPersonDto>? = this.constructorRef
        if (localConstructor == null) {
          // The parameter types mirror the constructor, followed by the int mask and the marker
          // that Kotlin appends to its defaults constructor.
          localConstructor = TmdbPersonDto::class.java.getDeclaredConstructor(Int::class.javaPrimitiveType, String::class.java,
                  String::class.java, String::class.java, String::class.java, String::class.java,
                  String::class.java, TmdbCombinedCreditsDto::class.java, Int::class.javaPrimitiveType,
                  Util.DEFAULT_CONSTRUCTOR_MARKER)
          this.constructorRef = localConstructor
        }
        return localConstructor.newInstance(
            id ?: throw Util.missingProperty("id", "id", reader),
            name,
            profilePath,
            biography,
            birthday,
            placeOfBirth,
            knownForDepartment,
            combinedCredits,
            mask0,
            null
        )
      }
    }

    /**
     * Every property is written, null ones included, through the same adapters used for reading;
     * how nulls appear in the output is left to the writer.
     */
    override fun toJson(writer: JsonWriter, value_: TmdbPersonDto?) {
      if (value_ == null) {
        throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
      }
      writer.beginObject()
      writer.name("id")
      intAdapter.toJson(writer, value_.id)
      writer.name("name")
      nullableStringAdapter.toJson(writer, value_.name)
      writer.name("profile_path")
      nullableStringAdapter.toJson(writer, value_.profilePath)
      writer.name("biography")
      nullableStringAdapter.toJson(writer, value_.biography)
      writer.name("birthday")
      nullableStringAdapter.toJson(writer, value_.birthday)
      writer.name("place_of_birth")
      nullableStringAdapter.toJson(writer, value_.placeOfBirth)
      writer.name("known_for_department")
      nullableStringAdapter.toJson(writer, value_.knownForDepartment)
      writer.name("combined_credits")
      nullableTmdbCombinedCreditsDtoAdapter.toJson(writer, value_.combinedCredits)
      writer.endObject()
    }
}
