/*
 * Moshi adapter for TmdbReleaseDateDto that keeps only the certification key and skips every other
 * key in each release_dates entry. fromJson notes in mask0 whether certification appeared. If it
 * did, the object is built directly; if not, the cached reflective defaults constructor is used so
 * certification takes its default. toJson writes the single key back.
 */
package com.brivetor.app.data.remote.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class TmdbReleaseDateDtoJsonAdapter(
    moshi: Moshi,
  ) : JsonAdapter<TmdbReleaseDateDto>() {
    private val options: JsonReader.Options = JsonReader.Options.of("certification")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
        emptySet(), "certification")

    @Volatile
    private var constructorRef: Constructor<TmdbReleaseDateDto>? = null

    override fun toString(): String = "GeneratedJsonAdapter(TmdbReleaseDateDto)"

    override fun fromJson(reader: JsonReader): TmdbReleaseDateDto {
      var certification: String? = null
      // Bit 0 stands for certification, and -1 means the key has not been seen.
      var mask0 = -1
      reader.beginObject()
      while (reader.hasNext()) {
        when (reader.selectName(options)) {
          -1 -> {
            reader.skipName()
            reader.skipValue()
          }
          0 -> {
            certification = nullableStringAdapter.fromJson(reader)
            // Assigning the cleared value outright has the same effect as masking, since only bit
            // 0 is in use; a repeated key just sets it again.
            mask0 = 0xfffffffe.toInt()
          }
        }
      }
      reader.endObject()
      // A null certification read from JSON still counts as present and takes this branch. Only an
      // absent key reaches the reflective path, with mask0 still -1.
      if (mask0 == 0xfffffffe.toInt()) {
        // All constructor arguments have non-primitive types. Invoke the fully-specified constructor.
        @Suppress("UNCHECKED_CAST")
        return TmdbReleaseDateDto(
            certification = certification
        )
      } else {
        // Reflectively invoke the synthetic defaults constructor.
        @Suppress("RedundantExplicitType")
        var localConstructor: Constructor<TmdbReleaseDateDto>? = this.constructorRef
        if (localConstructor == null) {
          localConstructor = TmdbReleaseDateDto::class.java.getDeclaredConstructor(String::class.java,
              Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
          this.constructorRef = localConstructor
        }
        return localConstructor.newInstance(
            certification,
            mask0,
            null
        )
      }
    }

    override fun toJson(writer: JsonWriter, value_: TmdbReleaseDateDto?) {
      if (value_ == null) {
        throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
      }
      writer.beginObject()
      writer.name("certification")
      nullableStringAdapter.toJson(writer, value_.certification)
      writer.endObject()
    }
}
