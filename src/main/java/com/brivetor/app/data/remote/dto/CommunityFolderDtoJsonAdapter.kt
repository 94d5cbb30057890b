/*
 * Converts a CommunityFolderDto to and from a JSON object with nine keys. One adapter handles the
 * required id and name, and a second adapter that accepts null handles the seven optional strings.
 * fromJson clears one mask bit for each key it reads. When all nine keys arrive it calls the
 * constructor directly; otherwise it calls the cached default-argument constructor so that missing
 * properties take their defaults. toJson always writes every key, in the same order as options.
 */
package com.brivetor.app.data.remote.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class CommunityFolderDtoJsonAdapter(moshi: Moshi) : JsonAdapter<CommunityFolderDto>() {

    /**
     * The indexes 0 to 8 must match the when branches and the mask bits 0x1 through 0x100.
     */
    private val options = JsonReader.Options.of(
        "id", "name", "logo", "background", "accent", "accentDeep",
        "onAccent", "logoSuffix", "tile",
    )

    /**
     * It can return null for a JSON null, so the id and name branches check for null and throw.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "id")

    /**
     * One instance serves all seven optional strings, and each of them may decode to null.
     */
    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "logo")

    /**
     * Cached after the first reflective lookup; if two calls make that first lookup at once, each
     * may perform it and store the result.
     */
    @Volatile
    private var constructorRef: Constructor<CommunityFolderDto>? = null

    override fun toJson(writer: JsonWriter, value: CommunityFolderDto?) {
        // Only non-null folders can be written; wrap this adapter in nullSafe to write a null
        // folder.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("id")
        stringAdapter.toJson(writer, value.id)
        writer.name("name")
        stringAdapter.toJson(writer, value.name)
        writer.name("logo")
        // Null optional values are passed on, and the writer's serializeNulls setting decides
        // whether their keys appear in the output.
        nullableStringAdapter.toJson(writer, value.logo)
        writer.name("background")
        nullableStringAdapter.toJson(writer, value.background)
        writer.name("accent")
        nullableStringAdapter.toJson(writer, value.accent)
        writer.name("accentDeep")
        nullableStringAdapter.toJson(writer, value.accentDeep)
        writer.name("onAccent")
        nullableStringAdapter.toJson(writer, value.onAccent)
        writer.name("logoSuffix")
        nullableStringAdapter.toJson(writer, value.logoSuffix)
        writer.name("tile")
        nullableStringAdapter.toJson(writer, value.tile)
        writer.endObject()
    }

    override fun fromJson(reader: JsonReader): CommunityFolderDto {
        var id: String? = null
        var name: String? = null
        var logo: String? = null
        var background: String? = null
        var accent: String? = null
        var accentDeep: String? = null
        var onAccent: String? = null
        var logoSuffix: String? = null
        var tile: String? = null
        // The mask starts with every bit set; a bit still set after reading means that key was
        // absent.
        var mask = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // A null id or name in the JSON is an error; it does not fall back to the
                    // empty-string default.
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
                    // An explicit null clears the bit just as a string does; the result is null
                    // either way because the default is also null.
                    logo = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0x4.inv()
                }
                3 -> {
                    background = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0x8.inv()
                }
                4 -> {
                    accent = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0x10.inv()
                }
                5 -> {
                    accentDeep = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0x20.inv()
                }
                6 -> {
                    onAccent = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0x40.inv()
                }
                7 -> {
                    logoSuffix = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0x80.inv()
                }
                8 -> {
                    tile = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0x100.inv()
                }
                else -> Unit
            }
        }
        reader.endObject()
        // Clearing bits 0 through 8 of -1 leaves -512. For example, a folder with only id, name
        // and tile gives -1 & ~0x1 & ~0x2 & ~0x100 = -260, so the reflective constructor sets logo
        // through logoSuffix to null.
        return if (mask == -512) {
            // All-args constructor
            CommunityFolderDto(
                id = id as String,
                name = name as String,
                logo = logo,
                background = background,
                accent = accent,
                accentDeep = accentDeep,
                onAccent = onAccent,
                logoSuffix = logoSuffix,
                tile = tile,
            )
        } else {
            // Reflection instantiation
            val localConstructor: Constructor<CommunityFolderDto> =
                constructorRef ?: CommunityFolderDto::class.java.getDeclaredConstructor(
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    Int::class.javaPrimitiveType!!,
                    Util.DEFAULT_CONSTRUCTOR_MARKER,
                ).also { constructorRef = it }
            // Set bits in the mask tell this constructor which arguments to replace with their
            // defaults, and the final null fills its marker parameter.
            localConstructor.newInstance(
                id,
                name,
                logo,
                background,
                accent,
                accentDeep,
                onAccent,
                logoSuffix,
                tile,
                mask,
                null,
            )
        }
    }

    override fun toString(): String = "GeneratedJsonAdapter(CommunityFolderDto)"
}
