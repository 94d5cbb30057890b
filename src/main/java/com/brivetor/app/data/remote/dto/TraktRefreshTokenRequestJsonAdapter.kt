/*
 * Moshi adapter that turns a TraktRefreshTokenRequest into a five-key JSON object and back. toJson
 * writes every property under its snake_case key through one shared String adapter. fromJson
 * matches keys against options by index, skips unknown keys, and records in a bitmask which of the
 * two defaulted properties arrived. After the object closes, the mask chooses either the primary
 * constructor or Kotlin's synthetic defaults constructor, which is found by reflection once and
 * cached in constructorRef.
 */
package com.brivetor.app.data.remote.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class TraktRefreshTokenRequestJsonAdapter(moshi: Moshi) : JsonAdapter<TraktRefreshTokenRequest>() {
    /**
     * The index order here fixes the numbers selectName returns in fromJson, so reordering these
     * keys means renumbering the when branches to match.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("refresh_token", "client_id", "client_secret", "grant_type", "redirect_uri")
    /**
     * One non-null String adapter serves all five properties.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "refreshToken")
    /**
     * Holds the synthetic constructor after its first lookup; volatile so a value stored by one
     * thread is seen by others, and two threads racing only repeat the lookup.
     */
    @Volatile
    private var constructorRef: Constructor<TraktRefreshTokenRequest>? = null

    override fun toJson(writer: JsonWriter, value_: TraktRefreshTokenRequest?) {
        // A null request is rejected instead of being written as JSON null; callers that need null
        // output must wrap the adapter with nullSafe().
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("refresh_token")
        stringAdapter.toJson(writer, value_.refreshToken)
        writer.name("client_id")
        stringAdapter.toJson(writer, value_.clientId)
        writer.name("client_secret")
        stringAdapter.toJson(writer, value_.clientSecret)
        writer.name("grant_type")
        stringAdapter.toJson(writer, value_.grantType)
        writer.name("redirect_uri")
        stringAdapter.toJson(writer, value_.redirectUri)
        writer.endObject()
    }

    override fun toString(): String {
        return buildString(46) { append("GeneratedJsonAdapter(TraktRefreshTokenRequest)") }
    }

    override fun fromJson(reader: JsonReader): TraktRefreshTokenRequest {
        reader.beginObject()
        var refreshToken: String? = null
        var clientId: String? = null
        var clientSecret: String? = null
        var grantType: String? = null
        var redirectUri: String? = null
        // All bits start set. Reading grantType clears bit 3 and reading redirectUri clears bit 4,
        // so any bit still set at the end marks a parameter that takes its default.
        var mask = -1
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Names not in options give -1, and both the name and its whole value,
                    // including nested objects, are skipped.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    refreshToken = stringAdapter.fromJson(reader)
                    // An explicit JSON null fails here at once, while a key that is absent is only
                    // caught after the object ends.
                    if (refreshToken == null) {
                        throw Util.unexpectedNull("refreshToken", "refresh_token", reader)
                    }
                }
                1 -> {
                    clientId = stringAdapter.fromJson(reader)
                    if (clientId == null) {
                        throw Util.unexpectedNull("clientId", "client_id", reader)
                    }
                }
                2 -> {
                    clientSecret = stringAdapter.fromJson(reader)
                    if (clientSecret == null) {
                        throw Util.unexpectedNull("clientSecret", "client_secret", reader)
                    }
                }
                3 -> {
                    grantType = stringAdapter.fromJson(reader)
                    if (grantType == null) {
                        throw Util.unexpectedNull("grantType", "grant_type", reader)
                    }
                    // 0x8 is bit 3, the fourth constructor parameter; for example, input with
                    // grant_type but no redirect_uri leaves mask at -1 and ~8 = -9.
                    mask = mask and 0x0000008.inv()
                }
                4 -> {
                    redirectUri = stringAdapter.fromJson(reader)
                    if (redirectUri == null) {
                        throw Util.unexpectedNull("redirectUri", "redirect_uri", reader)
                    }
                    mask = mask and 0x0000010.inv()
                }
            }
        }
        reader.endObject()
        // All defaulted properties present: use the primary constructor, otherwise the synthetic defaults one.
        return if (mask == -25) {
            // The mask is -25 only when both bits 3 and 4 were cleared (-1 and ~8 and ~16), so the
            // casts below never meet null.
            if (refreshToken == null) {
                throw Util.missingProperty("refreshToken", "refresh_token", reader)
            }
            if (clientId == null) {
                throw Util.missingProperty("clientId", "client_id", reader)
            }
            if (clientSecret == null) {
                throw Util.missingProperty("clientSecret", "client_secret", reader)
            }
            TraktRefreshTokenRequest(refreshToken, clientId, clientSecret, grantType as String, redirectUri as String)
        } else {
            // The parameter list is the five Strings plus the Int mask and the marker type,
            // matching the constructor Kotlin generates for default arguments.
            val localConstructor: Constructor<TraktRefreshTokenRequest> = constructorRef ?: TraktRefreshTokenRequest::class.java.getDeclaredConstructor(
                String::class.java,
                String::class.java,
                String::class.java,
                String::class.java,
                String::class.java,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also { constructorRef = it }
            // The required properties are checked after the lookup but before construction, so a
            // missing one never reaches newInstance.
            if (refreshToken == null) {
                throw Util.missingProperty("refreshToken", "refresh_token", reader)
            }
            if (clientId == null) {
                throw Util.missingProperty("clientId", "client_id", reader)
            }
            if (clientSecret == null) {
                throw Util.missingProperty("clientSecret", "client_secret", reader)
            }

            // A null grantType or redirectUri is passed through, and the constructor swaps in the
            // default for each parameter whose bit is still set; for example, mask -9 defaults
            // only redirectUri.
            localConstructor.newInstance(
                refreshToken,
                clientId,
                clientSecret,
                grantType,
                redirectUri,
                mask,
                null,
            )
        }
    }
}
