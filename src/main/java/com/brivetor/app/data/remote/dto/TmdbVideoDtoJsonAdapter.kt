/*
 * Moshi adapter converting a JSON object with keys key, site, type, name and official to
 * TmdbVideoDto and back. fromJson reads recognized keys through a shared nullable String adapter
 * or a nullable Boolean adapter, skips others, and clears bit i of a mask for option index i. When
 * all five keys were seen it calls the constructor directly. Otherwise it uses a synthetic
 * constructor, looked up once and cached, that applies defaults for the still-set bits.
 */
package com.brivetor.app.data.remote.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class TmdbVideoDtoJsonAdapter(moshi: Moshi) : JsonAdapter<TmdbVideoDto>() {

    /**
     * Index order here fixes which when branch and which mask bit each key uses.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("key", "site", "type", "name", "official")

    /**
     * One instance serves all four string properties; the name argument is only a label for
     * errors.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "key")

    private val nullableBooleanAdapter: JsonAdapter<Boolean?> = moshi.adapter(Boolean::class.javaObjectType, emptySet(), "official")

    /**
     * Cached after the first read that misses a key, so the reflective lookup normally runs once
     * per adapter instance.
     */
    @Volatile
    private var constructorRef: Constructor<TmdbVideoDto>? = null

    override fun fromJson(reader: JsonReader): TmdbVideoDto? {
        return reader.run {
            var key: String? = null
            var site: String? = null
            var type: String? = null
            var name: String? = null
            var official: Boolean? = null
            // Bit mask of constructor parameters left unset; the synthetic constructor fills in their defaults.
            var mask = -1
            beginObject()
            while (hasNext()) {
                // Unknown keys yield -1, and their values are skipped whole; a repeated known key
                // overwrites the earlier value.
                when (selectName(options)) {
                    -1 -> {
                        skipName()
                        skipValue()
                    }
                    0 ->
                        {
                            key = nullableStringAdapter.fromJson(reader)
                            mask = mask and 0xfffffffe.toInt()
                        }
                    1 ->
                        {
                            site = nullableStringAdapter.fromJson(reader)
                            mask = mask and 0xfffffffd.toInt()
                        }
                    2 ->
                        {
                            type = nullableStringAdapter.fromJson(reader)
                            mask = mask and 0xfffffffb.toInt()
                        }
                    3 ->
                        {
                            name = nullableStringAdapter.fromJson(reader)
                            mask = mask and 0xfffffff7.toInt()
                        }
                    4 ->
                        {
                            // Booleans go through the boxed adapter, so a JSON null is accepted
                            // and still marks the key as present.
                            official = nullableBooleanAdapter.fromJson(reader)
                            mask = mask and 0xffffffef.toInt()
                        }
                }
            }
            endObject()
            // -32 is 0xFFFFFFE0, the value left once the five branches have cleared bits 0 through
            // 4.
            if (mask == -32) {
                return@run TmdbVideoDto(
                    key = key,
                    site = site,
                    type = type,
                    name = name,
                    official = official,
                )
            }
            val localConstructor = constructorRef
            // The lookup signature is the five properties followed by the Int mask and the marker
            // parameter of Kotlin's default-arguments constructor.
            val finalSeason = localConstructor ?: TmdbVideoDto::class.java.getDeclaredConstructor(String::class.java, String::class.java, String::class.java, String::class.java, Boolean::class.javaObjectType, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { constructorRef = it }
            // Example: JSON with only key and official gives mask = -1 and ~1 and ~16 = -18, so
            // site, type and name get defaults.
            finalSeason.newInstance(key, site, type, name, official, mask, null)
        }
    }

    /**
     * Writes all five keys in options order; nulls are handed to the adapters, and the writer's
     * serializeNulls setting decides whether they are emitted.
     */
    override fun toJson(writer: JsonWriter, value_: TmdbVideoDto?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("key")
        nullableStringAdapter.toJson(writer, value_.key)
        writer.name("site")
        nullableStringAdapter.toJson(writer, value_.site)
        writer.name("type")
        nullableStringAdapter.toJson(writer, value_.type)
        writer.name("name")
        nullableStringAdapter.toJson(writer, value_.name)
        writer.name("official")
        nullableBooleanAdapter.toJson(writer, value_.official)
        writer.endObject()
    }

    override fun toString(): String = buildString(34) { append("GeneratedJsonAdapter(TmdbVideoDto)") }
}
