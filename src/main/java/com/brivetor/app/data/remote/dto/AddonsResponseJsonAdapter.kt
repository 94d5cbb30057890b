/*
 * Converts AddonsResponse to and from JSON through Moshi, and either key may be omitted. fromJson
 * records each key it reads in a bit mask. When both keys are present it calls the plain
 * constructor; otherwise it calls a reflective constructor that applies the declared defaults for
 * the bits still set. That constructor is looked up when first needed and cached in a volatile
 * field.
 */
package com.brivetor.app.data.remote.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class AddonsResponseJsonAdapter(moshi: Moshi) : JsonAdapter<AddonsResponse>() {

    override fun fromJson(reader: JsonReader): AddonsResponse {
        // This starts at 0L instead of null so the reflective call can unbox it into the primitive
        // long parameter when the key is absent, and the default then replaces it.
        var updatedAtMillis: Long? = 0L
        reader.beginObject()
        var addons: List<RemoteAddonDto>? = null
        // Each cleared bit marks a property read from JSON; unset ones take the constructor defaults.
        var mask = -1
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    addons = listOfRemoteAddonDtoAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("addons", "addons", reader)
                    mask = mask and 0xfffffffe.toInt()
                }
                1 -> {
                    updatedAtMillis = longAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("updatedAtMillis", "updatedAtMillis", reader)
                    mask = mask and 0xfffffffd.toInt()
                }
                -1 -> { reader.skipName(); reader.skipValue() }
            }
        }
        reader.endObject()

        // Bit 0 is addons and bit 1 is updatedAtMillis. Reading both gives -1 and 0xfffffffe and
        // 0xfffffffd = 0xfffffffc. Reading only updatedAtMillis leaves 0xfffffffd, so addons falls
        // back to emptyList().
        if (mask == 0xfffffffc.toInt()) {
            return AddonsResponse(
                addons = addons as List<RemoteAddonDto>,
                updatedAtMillis = updatedAtMillis!!
            )
        }
        val localConstructor = constructorRef ?: AddonsResponse::class.java.getDeclaredConstructor(
            List::class.java,
            Long::class.javaPrimitiveType,
            Int::class.javaPrimitiveType,
            Util.DEFAULT_CONSTRUCTOR_MARKER,
        ).also { constructorRef = it }
        // The trailing null fills the marker parameter. Passing a null addons works here because
        // its set mask bit makes the constructor use the default instead.
        return localConstructor.newInstance(addons, updatedAtMillis, mask, null)
    }

    override fun toJson(writer: JsonWriter, value: AddonsResponse?) {
        if (value == null) throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("addons"); listOfRemoteAddonDtoAdapter.toJson(writer, value.addons)
        writer.name("updatedAtMillis"); longAdapter.toJson(writer, value.updatedAtMillis)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(AddonsResponse)"

    @Volatile private var constructorRef: Constructor<AddonsResponse>? = null
    private val options = JsonReader.Options.of("addons", "updatedAtMillis")
    private val listOfRemoteAddonDtoAdapter: JsonAdapter<List<RemoteAddonDto>> = moshi.adapter(Types.newParameterizedType(MutableList::class.java, RemoteAddonDto::class.java), emptySet(), "addons")
    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java, emptySet(), "updatedAtMillis")
}
