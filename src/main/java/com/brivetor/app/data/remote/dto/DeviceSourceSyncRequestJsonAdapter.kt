/*
 * Converts a DeviceSourceSyncRequest to and from a JSON object with Moshi. fromJson matches each
 * key against a fixed list of names, reads the value with one of five typed delegate adapters, and
 * records each optional key it sees by clearing a bit in an int mask. When every optional key
 * appeared, the class constructor is called directly. Otherwise the mask goes to Kotlin's
 * synthetic default-argument constructor, which is looked up once by reflection and cached. toJson
 * writes all seventeen keys in a fixed order, with the token property written under the key
 * session.
 */
package com.brivetor.app.data.remote.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import com.squareup.moshi.internal.Util.missingProperty
import com.squareup.moshi.internal.Util.unexpectedNull
import java.lang.reflect.Constructor

class DeviceSourceSyncRequestJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<DeviceSourceSyncRequest>() {
    /**
     * selectName returns a key's position in this list, so the numbered branches in fromJson
     * depend on this exact order; user_id and machine_id are the snake_case wire names for userId
     * and machineId.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of(
            "clientId",
            "id",
            "expectedRevision",
            "type",
            "name",
            "url",
            "base",
            "username",
            "password",
            "portal",
            "mac",
            "port",
            "kind",
            "session",
            "user_id",
            "machine_id",
            "connections",
        )

    /**
     * This adapter is shared by clientId, type and name; it can still return null for a JSON null,
     * so fromJson checks each result.
     */
    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(
            String::class.java,
            emptySet(),
            "clientId",
        )

    /**
     * The boxed Long type lets a JSON null come back as null instead of failing as a primitive
     * would.
     */
    private val nullableLongAdapter: JsonAdapter<Long?> =
        moshi.adapter(
            Long::class.javaObjectType,
            emptySet(),
            "id",
        )

    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(
            String::class.java,
            emptySet(),
            "expectedRevision",
        )

    private val nullableIntAdapter: JsonAdapter<Int?> =
        moshi.adapter(
            Int::class.javaObjectType,
            emptySet(),
            "port",
        )

    /**
     * The list type is built at runtime because generic type arguments are erased; a JSON null
     * gives a null list.
     */
    private val nullableListOfStringAdapter: JsonAdapter<List<String>?> =
        moshi.adapter(
            Types.newParameterizedType(
                MutableList::class.java,
                String::class.java,
            ),
            emptySet(),
            "connections",
        )

    @Volatile
    private var constructorRef: Constructor<DeviceSourceSyncRequest>? = null

    override fun fromJson(reader: JsonReader): DeviceSourceSyncRequest {
        var clientId: String? = null
        var id: Long? = null
        var expectedRevision: String? = null
        var type: String? = null
        var name: String? = null
        var url: String? = null
        var base: String? = null
        var username: String? = null
        var password: String? = null
        var portal: String? = null
        var mac: String? = null
        var port: Int? = null
        var kind: String? = null
        var session: String? = null
        var userId: String? = null
        var machineId: String? = null
        var connections: List<String>? = null
        // All 32 bits start set, and bit i stands for constructor parameter i; only the 14
        // optional parameters ever get their bit cleared.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            // Any key not in options gives -1; if a key repeats, the later value overwrites the
            // earlier one.
            when (reader.selectName(this.options)) {
                0 -> {
                    clientId = this.stringAdapter.fromJson(reader)
                    // An explicit JSON null for a required key fails here with unexpectedNull,
                    // while a missing key fails later with missingProperty.
                    if (clientId == null) {
                        throw unexpectedNull(
                            "clientId",
                            "clientId",
                            reader,
                        )
                    }
                }
                1 -> {
                    id = this.nullableLongAdapter.fromJson(reader)
                    // A JSON null still clears the bit, so an explicit null is passed to the
                    // constructor instead of the parameter's default.
                    mask0 = mask0 and 0x2.inv()
                }
                2 -> {
                    expectedRevision = this.nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x4.inv()
                }
                3 -> {
                    type = this.stringAdapter.fromJson(reader)
                    if (type == null) {
                        throw unexpectedNull(
                            "type",
                            "type",
                            reader,
                        )
                    }
                }
                4 -> {
                    name = this.stringAdapter.fromJson(reader)
                    if (name == null) {
                        throw unexpectedNull(
                            "name",
                            "name",
                            reader,
                        )
                    }
                }
                5 -> {
                    url = this.nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x20.inv()
                }
                6 -> {
                    base = this.nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x40.inv()
                }
                7 -> {
                    username = this.nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x80.inv()
                }
                8 -> {
                    password = this.nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x100.inv()
                }
                9 -> {
                    portal = this.nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x200.inv()
                }
                10 -> {
                    mac = this.nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x400.inv()
                }
                11 -> {
                    port = this.nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and 0x800.inv()
                }
                12 -> {
                    kind = this.nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x1000.inv()
                }
                13 -> {
                    // The wire key session fills the constructor parameter token.
                    session = this.nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x2000.inv()
                }
                14 -> {
                    userId = this.nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x4000.inv()
                }
                15 -> {
                    machineId = this.nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x8000.inv()
                }
                16 -> {
                    connections = this.nullableListOfStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x10000.inv()
                }
                -1 -> {
                    // Unknown keys are consumed whole so the reader stays lined up on the next
                    // key.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Every optional property was present, so no defaults are needed.
        if (mask0 == 0xfffe0019.toInt()) {
            if (clientId == null) {
                throw missingProperty(
                    "clientId",
                    "clientId",
                    reader,
                )
            }
            if (type == null) {
                throw missingProperty("type", "type", reader)
            }
            if (name == null) {
                throw missingProperty("name", "name", reader)
            }
            return DeviceSourceSyncRequest(
                clientId = clientId,
                id = id,
                expectedRevision = expectedRevision,
                type = type,
                name = name,
                url = url,
                base = base,
                username = username,
                password = password,
                portal = portal,
                mac = mac,
                port = port,
                kind = kind,
                token = session,
                userId = userId,
                machineId = machineId,
                connections = connections,
            )
        } else {
            // Missing optional properties take their defaults through the synthetic constructor.
            @Suppress("UNCHECKED_CAST")
            var localConstructor: Constructor<DeviceSourceSyncRequest>? =
                this.constructorRef
            // The parameter list is the 17 properties in order, then the int mask, then the
            // DefaultConstructorMarker that Kotlin adds to default-argument constructors.
            if (localConstructor == null) {
                localConstructor =
                    DeviceSourceSyncRequest::class.java.getDeclaredConstructor(
                        String::class.java,
                        Long::class.javaObjectType,
                        String::class.java,
                        String::class.java,
                        String::class.java,
                        String::class.java,
                        String::class.java,
                        String::class.java,
                        String::class.java,
                        String::class.java,
                        String::class.java,
                        Int::class.javaObjectType,
                        String::class.java,
                        String::class.java,
                        String::class.java,
                        String::class.java,
                        List::class.java,
                        Int::class.javaPrimitiveType,
                        Util.DEFAULT_CONSTRUCTOR_MARKER,
                    )
                this.constructorRef = localConstructor
            }
            
            // These checks run after the constructor lookup, so a request with a missing required
            // key still caches the constructor before it fails.
            if (clientId == null) {
                throw missingProperty(
                    "clientId",
                    "clientId",
                    reader,
                )
            }
            if (type == null) {
                throw missingProperty("type", "type", reader)
            }
            if (name == null) {
                throw missingProperty("name", "name", reader)
            }
            
            // A set bit in mask0 makes the constructor use that parameter's default; the trailing
            // null fills the marker slot, and any exception thrown inside the constructor arrives
            // wrapped in InvocationTargetException.
            return localConstructor!!.newInstance(
                clientId,
                id,
                expectedRevision,
                type,
                name,
                url,
                base,
                username,
                password,
                portal,
                mac,
                port,
                kind,
                session,
                userId,
                machineId,
                connections,
                mask0,
                null,
            )
        }
    }

    /**
     * Every key is written even when its value is null; whether a null value's name appears in the
     * output depends on the writer's serializeNulls setting.
     */
    override fun toJson(
        writer: JsonWriter,
        value: DeviceSourceSyncRequest?,
    ) {
        // Only a non-null request can be written; nullSafe() turns a null value into a JSON null
        // instead.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        
        writer.beginObject()
        writer.name("clientId")
        this.stringAdapter.toJson(
            writer,
            value.clientId,
        )
        writer.name("id")
        this.nullableLongAdapter.toJson(
            writer,
            value.id,
        )
        writer.name("expectedRevision")
        this.nullableStringAdapter.toJson(
            writer,
            value.expectedRevision,
        )
        writer.name("type")
        this.stringAdapter.toJson(
            writer,
            value.type,
        )
        writer.name("name")
        this.stringAdapter.toJson(
            writer,
            value.name,
        )
        writer.name("url")
        this.nullableStringAdapter.toJson(
            writer,
            value.url,
        )
        writer.name("base")
        this.nullableStringAdapter.toJson(
            writer,
            value.base,
        )
        writer.name("username")
        this.nullableStringAdapter.toJson(
            writer,
            value.username,
        )
        writer.name("password")
        this.nullableStringAdapter.toJson(
            writer,
            value.password,
        )
        writer.name("portal")
        this.nullableStringAdapter.toJson(
            writer,
            value.portal,
        )
        writer.name("mac")
        this.nullableStringAdapter.toJson(
            writer,
            value.mac,
        )
        writer.name("port")
        this.nullableIntAdapter.toJson(
            writer,
            value.port,
        )
        writer.name("kind")
        this.nullableStringAdapter.toJson(
            writer,
            value.kind,
        )
        writer.name("session")
        // The token property goes out under session, which matches the key fromJson reads it from.
        this.nullableStringAdapter.toJson(
            writer,
            value.token,
        )
        writer.name("user_id")
        this.nullableStringAdapter.toJson(
            writer,
            value.userId,
        )
        writer.name("machine_id")
        this.nullableStringAdapter.toJson(
            writer,
            value.machineId,
        )
        writer.name("connections")
        this.nullableListOfStringAdapter.toJson(
            writer,
            value.connections,
        )
        writer.endObject()
    }

    /**
     * Moshi shows this label when it describes the adapter.
     */
    override fun toString(): String = "GeneratedJsonAdapter(DeviceSourceSyncRequest)"
}
