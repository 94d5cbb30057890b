/*
 * Converts FreeAccessClaims to and from a JSON object with ten keys, mapping token_sha256,
 * key_sha256 and max_playlists onto tokenHash, keyHash and maxPlaylists. Reading walks the object
 * once and stores each recognised value in a nullable local. It then builds the instance through
 * the primary constructor, or, when preview was absent, through a reflected defaults constructor
 * driven by a bit mask. The delegate adapters are created once from the Moshi instance passed in
 * and are shared by reading and writing.
 */
package com.brivetor.app.data.remote.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class FreeAccessClaimsJsonAdapter(moshi: Moshi) : JsonAdapter<FreeAccessClaims>() {
    /**
     * The indexes 0 to 9 are what selectName returns and what the when branches in fromJson match,
     * so reordering these names means renumbering those branches.
     */
    private val options = JsonReader.Options.of(
        "v", "scope", "token_sha256", "cert", "key_sha256",
        "features", "max_playlists", "iat", "exp", "preview"
    )

    /**
     * This Int adapter also serves max_playlists, and the String adapter below serves scope,
     * token_sha256, cert and key_sha256, despite the single field name each is requested under.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "v")
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "scope")
    private val listOfStringAdapter = moshi.adapter<List<String>>(Types.newParameterizedType(List::class.java, String::class.java), emptySet(), "features")
    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java, emptySet(), "iat")
    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(), "preview")

    @Volatile private var constructorRef: Constructor<FreeAccessClaims>? = null

    /**
     * Throws when any key other than preview is missing, or when any known key holds JSON null;
     * unknown keys are skipped.
     */
    override fun fromJson(reader: JsonReader): FreeAccessClaims {
        // With all 32 bits set, every parameter counts as absent; only bit 9, matching preview's
        // position as the tenth constructor parameter, is ever cleared.
        var mask = -1
        var v: Int? = null
        var scope: String? = null
        var tokenHash: String? = null
        var cert: String? = null
        var keyHash: String? = null
        var features: List<String>? = null
        var maxPlaylists: Int? = null
        var iat: Long? = null
        var exp: Long? = null
        // Starts as false rather than null, so the preview!! calls below never throw when the key
        // is absent; in that case the mask makes the defaults constructor ignore this value.
        var preview: Boolean? = false

        reader.beginObject()
        while (reader.hasNext()) {
            // Gives the index of the matching name in options, or -1 for any other key.
            when (reader.selectName(options)) {
                0 -> {
                    v = intAdapter.fromJson(reader)
                    if (v == null) { throw Util.unexpectedNull("v", "v", reader) }
                }
                1 -> {
                    scope = stringAdapter.fromJson(reader)
                    if (scope == null) { throw Util.unexpectedNull("scope", "scope", reader) }
                }
                2 -> {
                    tokenHash = stringAdapter.fromJson(reader)
                    if (tokenHash == null) { throw Util.unexpectedNull("tokenHash", "token_sha256", reader) }
                }
                3 -> {
                    cert = stringAdapter.fromJson(reader)
                    if (cert == null) { throw Util.unexpectedNull("cert", "cert", reader) }
                }
                4 -> {
                    keyHash = stringAdapter.fromJson(reader)
                    if (keyHash == null) { throw Util.unexpectedNull("keyHash", "key_sha256", reader) }
                }
                5 -> {
                    features = listOfStringAdapter.fromJson(reader)
                    if (features == null) { throw Util.unexpectedNull("features", "features", reader) }
                }
                6 -> {
                    maxPlaylists = intAdapter.fromJson(reader)
                    if (maxPlaylists == null) { throw Util.unexpectedNull("maxPlaylists", "max_playlists", reader) }
                }
                7 -> {
                    iat = longAdapter.fromJson(reader)
                    if (iat == null) { throw Util.unexpectedNull("iat", "iat", reader) }
                }
                8 -> {
                    exp = longAdapter.fromJson(reader)
                    if (exp == null) { throw Util.unexpectedNull("exp", "exp", reader) }
                }
                9 -> {
                    preview = booleanAdapter.fromJson(reader)
                    if (preview == null) { throw Util.unexpectedNull("preview", "preview", reader) }
                    // Clears bit 9 (0x200): for example, -1 becomes 0xfffffdff, which marks
                    // preview as supplied.
                    mask = mask and 0xfffffdff.toInt()
                }
                -1 -> {
                    // Skipping both the name and the value leaves the reader at the next key, so
                    // unrecognised fields are tolerated.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // Equality holds only when preview was read; otherwise mask is still -1 and the else
        // branch runs.
        if (mask == 0xfffffdff.toInt()) {
            // Every parameter with a default value was present in the JSON
            return FreeAccessClaims(
                v = v ?: throw Util.missingProperty("v", "v", reader),
                scope = scope ?: throw Util.missingProperty("scope", "scope", reader),
                tokenHash = tokenHash ?: throw Util.missingProperty("tokenHash", "token_sha256", reader),
                cert = cert ?: throw Util.missingProperty("cert", "cert", reader),
                keyHash = keyHash ?: throw Util.missingProperty("keyHash", "key_sha256", reader),
                features = features ?: throw Util.missingProperty("features", "features", reader),
                maxPlaylists = maxPlaylists ?: throw Util.missingProperty("maxPlaylists", "max_playlists", reader),
                iat = iat ?: throw Util.missingProperty("iat", "iat", reader),
                exp = exp ?: throw Util.missingProperty("exp", "exp", reader),
                preview = preview!!
            )
        } else {
            // Use the synthetic defaults constructor so missing parameters get their default values
            @Suppress("UNCHECKED_CAST")
            val constructor = constructorRef ?: FreeAccessClaims::class.java.getDeclaredConstructor(
                Int::class.java, String::class.java, String::class.java, String::class.java,
                String::class.java, List::class.java, Int::class.java, Long::class.java,
                Long::class.java, Boolean::class.java, Int::class.java, Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also { constructorRef = it }

            // The arguments follow the reflected signature: the ten field values, then the mask,
            // whose set bit 9 makes the constructor substitute preview's default, then null for
            // the marker parameter.
            return constructor.newInstance(
                v ?: throw Util.missingProperty("v", "v", reader),
                scope ?: throw Util.missingProperty("scope", "scope", reader),
                tokenHash ?: throw Util.missingProperty("tokenHash", "token_sha256", reader),
                cert ?: throw Util.missingProperty("cert", "cert", reader),
                keyHash ?: throw Util.missingProperty("keyHash", "key_sha256", reader),
                features ?: throw Util.missingProperty("features", "features", reader),
                maxPlaylists ?: throw Util.missingProperty("maxPlaylists", "max_playlists", reader),
                iat ?: throw Util.missingProperty("iat", "iat", reader),
                exp ?: throw Util.missingProperty("exp", "exp", reader),
                preview!!,
                mask, null
            )
        }
    }

    /**
     * Writes all ten keys in a fixed order under their JSON names; preview is always written, so
     * reading this output back takes the primary-constructor path.
     */
    override fun toJson(writer: JsonWriter, value: FreeAccessClaims?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("v")
        intAdapter.toJson(writer, value.v)
        writer.name("scope")
        stringAdapter.toJson(writer, value.scope)
        writer.name("token_sha256")
        stringAdapter.toJson(writer, value.tokenHash)
        writer.name("cert")
        stringAdapter.toJson(writer, value.cert)
        writer.name("key_sha256")
        stringAdapter.toJson(writer, value.keyHash)
        writer.name("features")
        listOfStringAdapter.toJson(writer, value.features)
        writer.name("max_playlists")
        intAdapter.toJson(writer, value.maxPlaylists)
        writer.name("iat")
        longAdapter.toJson(writer, value.iat)
        writer.name("exp")
        longAdapter.toJson(writer, value.exp)
        writer.name("preview")
        booleanAdapter.toJson(writer, value.preview)
        writer.endObject()
    }

    /**
     * The value 38 is only the starting capacity of the builder.
     */
    override fun toString(): String {
        return buildString(38) {
            append("GeneratedJsonAdapter(").append("FreeAccessClaims").append(')')
        }
    }
}
