/*
 * Converts RemoteAddonDto to and from JSON objects through Moshi. fromJson matches each name
 * against a fixed list of names, stores values in nullable locals, and then builds the DTO,
 * filling absent fields with the data class's defaults; only manifestUrl is required. The per-type
 * delegate adapters are looked up once in the constructor and shared by both directions. toJson
 * always writes all eleven names in the same order.
 */
package com.brivetor.app.data.remote.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

@Suppress("DEPRECATION", "ArrayInDataClass", "RedundantVisibilityModifier", "UNCHECKED_CAST", "REDUNDANT_MODIFIER_FOR_TARGET", "LocalVariableName", "RedundantVisibilityModifier", "RedundantUnitReturnType", "MemberVisibilityCanBePrivate", "SpellCheckingInspection", "PropertyName", "RedundantSemicolon", "LocalVariableName")
public class RemoteAddonDtoJsonAdapter(moshi: Moshi) : JsonAdapter<RemoteAddonDto>() {
    /**
     * Each name's index in this list is its branch number in fromJson's when, so "enabled" is 8
     * and "addedAtMillis" is 10. Reordering this list without renumbering those branches would put
     * values into the wrong fields.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("manifestUrl",
            "baseUrl", "addonId", "name", "description", "version", "types", "catalogs", "enabled",
            "position", "addedAtMillis")

    /**
     * This one adapter serves every non-null String field, not only manifestUrl.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
            "manifestUrl")

    /**
     * The same String type, kept separate so that a JSON null can be returned for description and
     * version instead of being rejected.
     */
    private val nullableStringAdapter: JsonAdapter<String?> =
            moshi.adapter(String::class.java, emptySet(), "description")

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java,
            emptySet(), "enabled")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "position")

    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java, emptySet(),
            "addedAtMillis")

    public override fun fromJson(reader: JsonReader): RemoteAddonDto {
        // Each local stays null until its name is read, so null after the loop means the name was
        // absent. An explicit JSON null on a non-null field throws inside the loop instead.
        var manifestUrl: String? = null
        var baseUrl: String? = null
        var addonId: String? = null
        var name: String? = null
        var description: String? = null
        var version: String? = null
        var types: String? = null
        var catalogs: String? = null
        var enabled: Boolean? = null
        var position: Int? = null
        var addedAtMillis: Long? = null
        reader.beginObject()
        // If a name appears twice, the later value overwrites the earlier one.
        while (reader.hasNext()) {
            // selectName gives the name's index in options, or -1 when the name is not in the
            // list.
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // An explicit null is rejected rather than replaced by a default. For example,
                    // {"manifestUrl":"u","baseUrl":null} throws, while leaving baseUrl out yields
                    // "".
                    manifestUrl = stringAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("manifestUrl", "manifestUrl", reader)
                }
                1 -> {
                    baseUrl = stringAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("baseUrl", "baseUrl", reader)
                }
                2 -> {
                    addonId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("addonId",
                            "addonId", reader)
                }
                3 -> {
                    name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name", "name", reader)
                }
                4 -> {
                    // Nullable property, so a JSON null is accepted here.
                    description = nullableStringAdapter.fromJson(reader)
                }
                5 -> {
                    // Nullable property, so a JSON null is accepted here.
                    version = nullableStringAdapter.fromJson(reader)
                }
                6 -> {
                    types = stringAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("types_", "types", reader)
                }
                7 -> {
                    catalogs = stringAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("catalogs", "catalogs", reader)
                }
                8 -> {
                    enabled = booleanAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("enabled", "enabled", reader)
                }
                9 -> {
                    position = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("position",
                            "position", reader)
                }
                10 -> {
                    addedAtMillis = longAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("addedAtMillis", "addedAtMillis", reader)
                }
            }
        }
        // Consumes the closing brace so the reader is positioned after this object before the DTO
        // is built.
        reader.endObject()
        return RemoteAddonDto(
            manifestUrl = manifestUrl ?: throw Util.missingProperty("manifestUrl", "manifestUrl",
                    reader),
            baseUrl = baseUrl ?: "",
            addonId = addonId ?: "",
            name = name ?: "",
            description = description,
            version = version,
            types = types ?: "",
            catalogs = catalogs ?: "",
            enabled = enabled ?: true,
            position = position ?: 0,
            addedAtMillis = addedAtMillis ?: 0L
        )
    }

    public override fun toJson(writer: JsonWriter, value: RemoteAddonDto?) {
        // A null DTO is rejected; callers that need to write null must use the nullSafe wrapper,
        // as the message says.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("manifestUrl")
        stringAdapter.toJson(writer, value.manifestUrl)
        writer.name("baseUrl")
        stringAdapter.toJson(writer, value.baseUrl)
        writer.name("addonId")
        stringAdapter.toJson(writer, value.addonId)
        writer.name("name")
        stringAdapter.toJson(writer, value.name)
        writer.name("description")
        // description and version may be null, so they go through the nullable adapter. Whether a
        // null value actually appears in the output depends on the writer.
        nullableStringAdapter.toJson(writer, value.description)
        writer.name("version")
        nullableStringAdapter.toJson(writer, value.version)
        writer.name("types")
        stringAdapter.toJson(writer, value.types)
        writer.name("catalogs")
        stringAdapter.toJson(writer, value.catalogs)
        writer.name("enabled")
        booleanAdapter.toJson(writer, value.enabled)
        writer.name("position")
        intAdapter.toJson(writer, value.position)
        writer.name("addedAtMillis")
        longAdapter.toJson(writer, value.addedAtMillis)
        writer.endObject()
    }

    /**
     * Capacity 36 matches the length of the fixed text built here.
     */
    public override fun toString(): String = buildString(36) {
            append("GeneratedJsonAdapter(").append("RemoteAddonDto").append(')') }
}
