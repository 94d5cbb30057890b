package network

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import java.lang.reflect.Type

/**
 * Reads what panels send in place of the declared type: a number as a string for a `Long?` or
 * `Double?` field (`"7.5"`), and an empty string, `false` or `[]` where an object is expected, which
 * read as null. The app's own model classes get the next adapter behind that check; platform and
 * collection types are left to the factories after this one.
 */
object LenientAdapterFactory : JsonAdapter.Factory {
    override fun create(type: Type, annotations: Set<Annotation>, moshi: Moshi): JsonAdapter<*>? {
        if (annotations.isNotEmpty()) return null
        return when (type) {
            java.lang.Long::class.java -> LenientNumber { it.toLong() }
            java.lang.Double::class.java -> LenientNumber { it }
            else -> {
                val raw = Types.getRawType(type)
                val platform = raw.isPrimitive || raw.isArray || raw.isEnum || raw.isInterface ||
                    raw.name.startsWith("java.") || raw.name.startsWith("javax.") ||
                    raw.name.startsWith("kotlin.") || raw.name.startsWith("android.")
                if (platform) null else ObjectOrNothing(moshi.nextAdapter<Any>(this, type, annotations))
            }
        }
    }

    /** A number or a numeric string; anything else reads as null. */
    private class LenientNumber(private val convert: (Double) -> Number) : JsonAdapter<Number>() {
        override fun fromJson(reader: JsonReader): Number? = when (reader.peek()) {
            JsonReader.Token.NUMBER -> convert(reader.nextDouble())
            JsonReader.Token.STRING -> reader.nextString().trim().toDoubleOrNull()?.let(convert)
            else -> { reader.skipValue(); null }
        }

        override fun toJson(writer: JsonWriter, value: Number?) {
            writer.value(value)
        }
    }

    /** The object through [delegate]; a value of any other kind is skipped and reads as null. */
    private class ObjectOrNothing(private val delegate: JsonAdapter<Any>) : JsonAdapter<Any>() {
        override fun fromJson(reader: JsonReader): Any? =
            if (reader.peek() == JsonReader.Token.BEGIN_OBJECT) delegate.fromJson(reader) else { reader.skipValue(); null }

        override fun toJson(writer: JsonWriter, value: Any?) {
            delegate.toJson(writer, value)
        }
    }
}
