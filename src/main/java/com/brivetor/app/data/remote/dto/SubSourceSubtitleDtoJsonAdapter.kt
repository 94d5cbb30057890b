/*
 * Converts SubSourceSubtitleDto to and from JSON with Moshi, reading each known key through a
 * per-type delegate adapter and skipping any other key. fromJson tracks in a bitmask which of the
 * six properties were seen. If all were seen, it uses the plain constructor; otherwise it uses a
 * reflective default-argument constructor, cached in constructorRef, so missing properties get
 * their declared defaults. toJson writes all six names in a fixed order.
 */
package com.brivetor.app.data.remote.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class SubSourceSubtitleDtoJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<SubSourceSubtitleDto>() {
    /**
     * Each name's index is the case number selectName returns in fromJson, so this order must
     * match the when branches.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("subtitleId", "language", "releaseInfo", "downloads", "rating", "files")

    private val nullableLongAdapter: JsonAdapter<Long?> =
        moshi.adapter(Long::class.javaObjectType, emptySet(), "subtitleId")

    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "language")

    private val listOfStringAdapter: JsonAdapter<List<String>> =
        moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java), emptySet(), "releaseInfo")

    /**
     * Also used for files.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> =
        moshi.adapter(Int::class.javaObjectType, emptySet(), "downloads")

    private val nullableSubSourceRatingDtoAdapter: JsonAdapter<SubSourceRatingDto?> =
        moshi.adapter(SubSourceRatingDto::class.java, emptySet(), "rating")

    /**
     * Volatile so a handle cached by one thread is seen by others; a race between threads only
     * repeats the lookup.
     */
    @Volatile
    private var constructorRef: Constructor<SubSourceSubtitleDto>? = null

    override fun fromJson(reader: JsonReader): SubSourceSubtitleDto =
        run {
            var subtitleId: Long? = null
            var language: String? = null
            var releaseInfo: List<String>? = null
            var downloads: Int? = null
            var rating: SubSourceRatingDto? = null
            var files: Int? = null
            // Starts with all bits set; bit n stays set while the nth property in options order is
            // missing, which is the form the default-argument constructor expects.
            var mask: Int = -1
            reader.beginObject()
            while (reader.hasNext()) {
                // Unknown names and their whole values are discarded.
                when (reader.selectName(options)) {
                    -1 -> {
                        reader.skipName()
                        reader.skipValue()
                    }

                    0 -> {
                        subtitleId = nullableLongAdapter.fromJson(reader)
                        // Clears bit 0; an explicit JSON null still counts as present and stores
                        // null.
                        mask = mask and 0xfffffffe.toInt()
                    }

                    1 -> {
                        language = nullableStringAdapter.fromJson(reader)
                        mask = mask and 0xfffffffd.toInt()
                    }

                    2 -> {
                        // releaseInfo is non-null in the class, so an explicit JSON null throws
                        // with the property name and reader path, while an absent key falls back
                        // to the empty list.
                        releaseInfo =
                            listOfStringAdapter.fromJson(reader)
                                ?: throw Util.unexpectedNull("releaseInfo", "releaseInfo", reader)
                        mask = mask and 0xfffffffb.toInt()
                    }

                    3 -> {
                        downloads = nullableIntAdapter.fromJson(reader)
                        mask = mask and 0xfffffff7.toInt()
                    }

                    4 -> {
                        rating = nullableSubSourceRatingDtoAdapter.fromJson(reader)
                        mask = mask and 0xffffffef.toInt()
                    }

                    5 -> {
                        files = nullableIntAdapter.fromJson(reader)
                        mask = mask and 0xffffffdf.toInt()
                    }
                }
            }
            reader.endObject()
            // -64 is -1 with the low six bits cleared, so every key was seen and releaseInfo is
            // non-null.
            if (mask == -64) {
                return@run SubSourceSubtitleDto(
                    subtitleId = subtitleId,
                    language = language,
                    releaseInfo = releaseInfo!!,
                    downloads = downloads,
                    rating = rating,
                    files = files,
                )
            } else {
                // Parameters are the six properties, then the mask and a marker slot. For example,
                // JSON with only subtitleId and language leaves mask at -4, so releaseInfo,
                // downloads, rating and files take their defaults even though null is passed for
                // them.
                val localConstructor: Constructor<SubSourceSubtitleDto> =
                    this.constructorRef ?: SubSourceSubtitleDto::class.java.getDeclaredConstructor(
                        Long::class.javaObjectType,
                        String::class.java,
                        List::class.java,
                            Int::class.javaObjectType,
                        SubSourceRatingDto::class.java,
                            Int::class.javaObjectType,
                        Int::class.javaPrimitiveType,
                        Util.DEFAULT_CONSTRUCTOR_MARKER,
                    ).also { this.constructorRef = it }

                return@run localConstructor.newInstance(
                    subtitleId,
                    language,
                    releaseInfo,
                    downloads,
                    rating,
                    files,
                    mask,
                    null,
                )
            }
        }

    override fun toJson(
        writer: JsonWriter,
        value: SubSourceSubtitleDto?,
    ) {
        // Callers that must write null need to wrap this adapter with nullSafe.
        if (value == null) throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")

        // All six names are written even for null values; whether null entries appear depends on
        // the writer's serializeNulls setting.
        writer.beginObject()
        writer.name("subtitleId")
        nullableLongAdapter.toJson(writer, value.subtitleId)
        writer.name("language")
        nullableStringAdapter.toJson(writer, value.language)
        writer.name("releaseInfo")
        listOfStringAdapter.toJson(writer, value.releaseInfo)
        writer.name("downloads")
        nullableIntAdapter.toJson(writer, value.downloads)
        writer.name("rating")
        nullableSubSourceRatingDtoAdapter.toJson(writer, value.rating)
        writer.name("files")
        nullableIntAdapter.toJson(writer, value.files)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(SubSourceSubtitleDto)"
}
