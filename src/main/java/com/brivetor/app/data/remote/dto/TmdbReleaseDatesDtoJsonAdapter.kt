/*
 * Moshi adapter for TmdbReleaseDatesDto that reads only the results array and passes each element
 * to the adapter Moshi supplies for a List of TmdbReleaseDateCountryDto. A results list that is
 * present goes straight to the constructor. An absent one leads to the reflective defaults
 * constructor, cached in constructorRef, which applies the empty-list default. toJson writes the
 * list back under results.
 */
package com.brivetor.app.data.remote.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class TmdbReleaseDatesDtoJsonAdapter(
    moshi: Moshi,
  ) : JsonAdapter<TmdbReleaseDatesDto>() {
    private val options: JsonReader.Options = JsonReader.Options.of("results")

    /**
     * Built with Types.newParameterizedType so that Moshi resolves an adapter for the element type
     * rather than for a raw List.
     */
    private val listOfTmdbReleaseDateCountryDtoAdapter:
        JsonAdapter<List<TmdbReleaseDateCountryDto>> = moshi.adapter(Types.newParameterizedType(List::class.java,
        TmdbReleaseDateCountryDto::class.java), emptySet(), "results")

    @Volatile
    private var constructorRef: Constructor<TmdbReleaseDatesDto>? = null

    override fun toString(): String = "GeneratedJsonAdapter(TmdbReleaseDatesDto)"

    override fun fromJson(reader: JsonReader): TmdbReleaseDatesDto {
      var results: List<TmdbReleaseDateCountryDto>? = null
      var mask0 = -1
      reader.beginObject()
      while (reader.hasNext()) {
        when (reader.selectName(options)) {
          -1 -> {
            reader.skipName()
            reader.skipValue()
          }
          0 -> {
            // An explicit null for results throws instead of being stored, so the property is
            // never null.
            results = listOfTmdbReleaseDateCountryDtoAdapter.fromJson(reader) ?: throw Util.unexpectedNull("results", "results", reader)
            mask0 = mask0 and 0xfffffffe.toInt()
          }
        }
      }
      reader.endObject()
      // Once results has been read, mask0 is 0xfffffffe; if the key never appeared it stays -1 and
      // the else branch runs.
      if (mask0 == 0xfffffffe.toInt()) {
        // All constructor arguments have non-primitive types. Invoke the fully-specified constructor.
        @Suppress("UNCHECKED_CAST")
        return TmdbReleaseDatesDto(
            results = results as List<TmdbReleaseDateCountryDto>
        )
      } else {
        // Reflectively invoke the synthetic defaults constructor.
        @Suppress("RedundantExplicitType")
        var localConstructor: Constructor<TmdbReleaseDatesDto>? = this.constructorRef
        if (localConstructor == null) {
          // Looked up once and then cached; the int and marker parameters are the ones Kotlin adds
          // to the defaults constructor.
          localConstructor = TmdbReleaseDatesDto::class.java.getDeclaredConstructor(List::class.java,
              Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
          this.constructorRef = localConstructor
        }
        return localConstructor.newInstance(
            results,
            mask0,
            null
        )
      }
    }

    override fun toJson(writer: JsonWriter, value_: TmdbReleaseDatesDto?) {
      if (value_ == null) {
        throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
      }
      writer.beginObject()
      writer.name("results")
      listOfTmdbReleaseDateCountryDtoAdapter.toJson(writer, value_.results)
      writer.endObject()
    }
}
