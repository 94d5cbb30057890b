/*
 * Converts a CommunityCatalogueDto to and from a JSON object with six keys, passing each value to
 * an adapter obtained from the supplied Moshi. fromJson records in a bit mask which keys it read.
 * When all six keys are present it calls the constructor directly. Otherwise it calls a cached
 * reflective handle to Kotlin's default-argument constructor, so missing properties get their
 * declared defaults. Folder objects go through Moshi's list adapter for CommunityFolderDto.
 */
package com.brivetor.app.data.remote.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class CommunityCatalogueDtoJsonAdapter(moshi: Moshi) : JsonAdapter<CommunityCatalogueDto>() {

    /**
     * The position of each name sets the index that selectName returns, from id at 0 to folders at
     * 5, and these indexes must match the when branches and the mask bits.
     */
    private val options = JsonReader.Options.of(
        "id", "name", "official", "catalogueOnly", "tileShape", "folders",
    )

    /**
     * Both id and name use this adapter, which can still return null for a JSON null, so fromJson
     * checks for it.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "id")

    private val booleanAdapter: JsonAdapter<Boolean> =
        moshi.adapter(Boolean::class.javaPrimitiveType!!, emptySet(), "official")

    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "tileShape")

    private val listOfCommunityFolderDtoAdapter: JsonAdapter<List<CommunityFolderDto>> =
        moshi.adapter(
            Types.newParameterizedType(List::class.java, CommunityFolderDto::class.java),
            emptySet(),
            "folders",
        )

    /**
     * Holds the default-argument constructor after the first lookup; if two calls make that first
     * lookup at once, each may look it up and store it.
     */
    @Volatile
    private var constructorRef: Constructor<CommunityCatalogueDto>? = null

    override fun toJson(writer: JsonWriter, value: CommunityCatalogueDto?) {
        // Only non-null values can be written; wrap this adapter in nullSafe to write null.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("id")
        stringAdapter.toJson(writer, value.id)
        writer.name("name")
        stringAdapter.toJson(writer, value.name)
        writer.name("official")
        booleanAdapter.toJson(writer, value.official)
        writer.name("catalogueOnly")
        booleanAdapter.toJson(writer, value.catalogueOnly)
        // A null tileShape is still passed on, and the writer's serializeNulls setting decides
        // whether the key is written.
        writer.name("tileShape")
        nullableStringAdapter.toJson(writer, value.tileShape)
        writer.name("folders")
        listOfCommunityFolderDtoAdapter.toJson(writer, value.folders)
        writer.endObject()
    }

    override fun fromJson(reader: JsonReader): CommunityCatalogueDto {
        var id: String? = null
        var name: String? = null
        var official = false
        var catalogueOnly = false
        var tileShape: String? = null
        var folders: List<CommunityFolderDto>? = null
        // Bits 0 to 5 each stand for one property and stay set until that key is read; a bit still
        // set tells the default-argument constructor to use that property's default.
        var mask = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // A JSON null for a non-null property throws Moshi's unexpected-null error
                    // instead of using the default.
                    id = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("id", "id", reader)
                    mask = mask and 0x1.inv()
                }
                1 -> {
                    name = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("name", "name", reader)
                    mask = mask and 0x2.inv()
                }
                2 -> {
                    official = booleanAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("official", "official", reader)
                    mask = mask and 0x4.inv()
                }
                3 -> {
                    catalogueOnly = booleanAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("catalogueOnly", "catalogueOnly", reader)
                    mask = mask and 0x8.inv()
                }
                4 -> {
                    tileShape = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0x10.inv()
                }
                5 -> {
                    folders = listOfCommunityFolderDtoAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("folders", "folders", reader)
                    mask = mask and 0x20.inv()
                }
                else -> Unit
            }
        }
        reader.endObject()
        // Clearing all six bits turns -1 into -64. For example, input with only id and name gives
        // -1 & ~1 & ~2 = -4, so the reflective path runs and gives official false, catalogueOnly
        // false, tileShape null and an empty folders list.
        return if (mask == -64) {
            // All-args constructor
            @Suppress("UNCHECKED_CAST")
            CommunityCatalogueDto(
                id = id as String,
                name = name as String,
                official = official,
                catalogueOnly = catalogueOnly,
                tileShape = tileShape,
                folders = folders as List<CommunityFolderDto>,
            )
        } else {
            // Reflection instantiation
            val localConstructor: Constructor<CommunityCatalogueDto> =
                constructorRef ?: CommunityCatalogueDto::class.java.getDeclaredConstructor(
                    String::class.java,
                    String::class.java,
                    Boolean::class.javaPrimitiveType!!,
                    Boolean::class.javaPrimitiveType!!,
                    String::class.java,
                    List::class.java,
                    Int::class.javaPrimitiveType!!,
                    Util.DEFAULT_CONSTRUCTOR_MARKER,
                ).also { constructorRef = it }
            // The final null fills the marker parameter that sets this constructor's signature
            // apart.
            localConstructor.newInstance(
                id,
                name,
                official,
                catalogueOnly,
                tileShape,
                folders,
                mask,
                null,
            )
        }
    }

    override fun toString(): String = "GeneratedJsonAdapter(CommunityCatalogueDto)"
}
