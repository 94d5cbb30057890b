/*
 * Converts a JSON object to and from CinemetaMetaDto using Moshi's streaming reader and writer.
 * fromJson goes through the object key by key and matches each name against a fixed option list.
 * It decodes each value with one of three delegate adapters and records in a bit mask which
 * constructor parameters were supplied. When every optional key was seen it calls the constructor
 * directly; otherwise it uses a cached reflective constructor that fills the gaps with the class
 * defaults. toJson writes all twelve properties in the same fixed order.
 */
package com.brivetor.app.data.remote.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class CinemetaMetaDtoJsonAdapter(moshi: Moshi) : JsonAdapter<CinemetaMetaDto>() {

    /**
     * selectName returns a key's index in this list, or -1 for any other key. The order here must
     * match the numbered branches in fromJson, where index n clears mask bit n.
     */
    private val options = JsonReader.Options.of(
        "id",
        "type",
        "name",
        "poster",
        "background",
        "logo",
        "description",
        "imdbRating",
        "releaseInfo",
        "genres",
        "cast",
        "runtime",
    )

    /**
     * Both string adapters are obtained the same way. The non-null rule for id is enforced at the
     * call site by the unexpectedNull check, not by the adapter.
     */
    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "id")

    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "type")

    private val listOfStringAdapter: JsonAdapter<List<String>> =
        moshi.adapter(
            Types.newParameterizedType(List::class.java, String::class.java),
            emptySet(),
            "genres",
        )

    @Volatile
    private var constructorRef: Constructor<CinemetaMetaDto>? = null

    override fun fromJson(reader: JsonReader): CinemetaMetaDto {
        var id: String? = null
        var type: String? = null
        var name: String? = null
        var poster: String? = null
        var background: String? = null
        var logo: String? = null
        var description: String? = null
        var imdbRating: String? = null
        var releaseInfo: String? = null
        var genres: List<String>? = null
        var cast: List<String>? = null
        var runtime: String? = null
        // Set bits mark constructor parameters that keep their default value.
        var mask0 = -1

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // id has no bit in the mask. An explicit JSON null fails here, and a missing key
                // fails later with missingProperty.
                0 -> id = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("id", "id", reader)
                1 -> {
                    type = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x2.inv()
                }
                2 -> {
                    name = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x4.inv()
                }
                3 -> {
                    poster = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x8.inv()
                }
                4 -> {
                    background = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x10.inv()
                }
                5 -> {
                    logo = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x20.inv()
                }
                6 -> {
                    description = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x40.inv()
                }
                7 -> {
                    imdbRating = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x80.inv()
                }
                8 -> {
                    releaseInfo = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x100.inv()
                }
                9 -> {
                    // Unlike the string fields, genres and cast reject an explicit null. An absent
                    // key leaves its bit set, so the class default applies. A repeated key
                    // overwrites the earlier value.
                    genres = listOfStringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("genres", "genres", reader)
                    mask0 = mask0 and 0x200.inv()
                }
                10 -> {
                    cast = listOfStringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("cast", "cast", reader)
                    mask0 = mask0 and 0x400.inv()
                }
                11 -> {
                    runtime = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x800.inv()
                }
                -1 -> {
                    // Unknown keys are consumed, both name and value, so the loop can go on to the
                    // next key.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // -4095 is -1 with bits 1 to 11 (0xFFE, which is 4094) cleared, meaning every optional key
        // appeared; bit 0 is never cleared. Here genres and cast were both read and null-checked,
        // so the casts hold. An object with only id and name gives -1 and ~0x4 = -5, which falls
        // through to the reflective path.
        if (mask0 == -4095) {
            return CinemetaMetaDto(
                id = id ?: throw Util.missingProperty("id", "id", reader),
                type = type, name = name, poster = poster, background = background,
                logo = logo, description = description, imdbRating = imdbRating,
                releaseInfo = releaseInfo, genres = genres as List<String>, cast = cast as List<String>,
                runtime = runtime,
            )
        }
        // Looks up Kotlin's default-argument constructor, which takes the twelve properties, then
        // the Int mask, then the marker. Each parameter whose mask bit is still set gets its
        // default, so the nulls passed for a missing genres or cast are not kept.
        val localConstructor = constructorRef ?: CinemetaMetaDto::class.java.getDeclaredConstructor(
            String::class.java, String::class.java, String::class.java, String::class.java,
            String::class.java, String::class.java, String::class.java, String::class.java,
            String::class.java, List::class.java, List::class.java, String::class.java,
            Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER,
        ).also { constructorRef = it }
        return localConstructor.newInstance(
            id ?: throw Util.missingProperty("id", "id", reader),
            type, name, poster, background, logo, description, imdbRating, releaseInfo,
            genres, cast, runtime, mask0, null,
        )
    }

    /**
     * Writes every property name in a fixed order and delegates each value. A null instance is
     * rejected instead of being written as JSON null.
     */
    override fun toJson(writer: JsonWriter, value_: CinemetaMetaDto?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        stringAdapter.toJson(writer, value_.id)
        writer.name("type")
        nullableStringAdapter.toJson(writer, value_.type)
        writer.name("name")
        nullableStringAdapter.toJson(writer, value_.name)
        writer.name("poster")
        nullableStringAdapter.toJson(writer, value_.poster)
        writer.name("background")
        nullableStringAdapter.toJson(writer, value_.background)
        writer.name("logo")
        nullableStringAdapter.toJson(writer, value_.logo)
        writer.name("description")
        nullableStringAdapter.toJson(writer, value_.description)
        writer.name("imdbRating")
        nullableStringAdapter.toJson(writer, value_.imdbRating)
        writer.name("releaseInfo")
        nullableStringAdapter.toJson(writer, value_.releaseInfo)
        writer.name("genres")
        listOfStringAdapter.toJson(writer, value_.genres)
        writer.name("cast")
        listOfStringAdapter.toJson(writer, value_.cast)
        writer.name("runtime")
        nullableStringAdapter.toJson(writer, value_.runtime)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(CinemetaMetaDto)"
}
