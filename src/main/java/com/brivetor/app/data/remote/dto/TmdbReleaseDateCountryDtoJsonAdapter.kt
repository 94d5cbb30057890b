/*
 * Moshi adapter for TmdbReleaseDateCountryDto that reads the iso_3166_1 and release_dates keys,
 * skips all others, and records in mask0 which of the two appeared. When both appear it calls the
 * constructor directly. Otherwise it calls the reflectively found defaults constructor, cached in
 * constructorRef, so a missing key gets the property's declared default. toJson writes both keys
 * back.
 */
package com.brivetor.app.data.remote.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class TmdbReleaseDateCountryDtoJsonAdapter(
    moshi: Moshi,
  ) : JsonAdapter<TmdbReleaseDateCountryDto>() {
    private val options: JsonReader.Options = JsonReader.Options.of("iso_3166_1",
        "release_dates")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
        emptySet(), "country")

    private val listOfTmdbReleaseDateDtoAdapter:
        JsonAdapter<List<TmdbReleaseDateDto>> = moshi.adapter(Types.newParameterizedType(List::class.java,
        TmdbReleaseDateDto::class.java), emptySet(), "dates")

    @Volatile
    private var constructorRef: Constructor<TmdbReleaseDateCountryDto>? = null

    override fun toString(): String = "GeneratedJsonAdapter(TmdbReleaseDateCountryDto)"

    override fun fromJson(reader: JsonReader): TmdbReleaseDateCountryDto {
      var country: String? = null
      var dates: List<TmdbReleaseDateDto>? = null
      // Bit 0 tracks country and bit 1 tracks dates; a cleared bit means that key was read.
      var mask0 = -1
      reader.beginObject()
      while (reader.hasNext()) {
        when (reader.selectName(options)) {
          -1 -> {
            reader.skipName()
            reader.skipValue()
          }
          0 -> {
            country = nullableStringAdapter.fromJson(reader)
            mask0 = mask0 and 0xfffffffe.toInt()
          }
          1 -> {
            // A release_dates key that is present but null is rejected here, whereas an absent one
            // falls back to the empty-list default through the defaults constructor.
            dates = listOfTmdbReleaseDateDtoAdapter.fromJson(reader) ?: throw Util.unexpectedNull("dates", "release_dates", reader)
            mask0 = mask0 and 0xfffffffd.toInt()
          }
        }
      }
      reader.endObject()
      // 0xfffffffc has both low bits cleared. With only iso_3166_1 present the mask is 0xfffffffe,
      // which leaves bit 1 set, so dates becomes an empty list.
      if (mask0 == 0xfffffffc.toInt()) {
        // All constructor arguments have non-primitive types. Invoke the fully-specified constructor.
        @Suppress("UNCHECKED_CAST")
        return TmdbReleaseDateCountryDto(
            country = country,
            dates = dates as List<TmdbReleaseDateDto>
        )
      } else {
        // Reflectively invoke the synthetic defaults constructor.
        @Suppress("RedundantExplicitType")
        var localConstructor: Constructor<TmdbReleaseDateCountryDto>? = this.constructorRef
        if (localConstructor == null) {
          localConstructor = TmdbReleaseDateCountryDto::class.java.getDeclaredConstructor(String::class.java,
              List::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
          this.constructorRef = localConstructor
        }
        // The trailing null fills the marker parameter, and the mask tells the constructor which
        // arguments to replace with their defaults.
        return localConstructor.newInstance(
            country,
            dates,
            mask0,
            null
        )
      }
    }

    override fun toJson(writer: JsonWriter, value_: TmdbReleaseDateCountryDto?) {
      if (value_ == null) {
        throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
      }
      writer.beginObject()
      writer.name("iso_3166_1")
      nullableStringAdapter.toJson(writer, value_.country)
      writer.name("release_dates")
      listOfTmdbReleaseDateDtoAdapter.toJson(writer, value_.dates)
      writer.endObject()
    }
}
