/*
 * Converts RemoteVpnConfigDto to and from JSON with Moshi. fromJson reads each known key into a
 * local and clears a mask bit for each field that has a default. It then either calls the
 * constructor directly or reflectively calls the constructor that takes the mask, which leaves the
 * unread fields at "", "", null and 0L. toJson writes all six fields in a fixed order.
 */
package com.brivetor.app.data.remote.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class RemoteVpnConfigDtoJsonAdapter(
  moshi: Moshi
) : JsonAdapter<RemoteVpnConfigDto>() {
  /**
   * selectName indexes follow this order, so the when branches 0 to 5 depend on it.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "name", "config", "kind",
      "endpoint", "addedAtMillis")

  /**
   * Serves id, name, config and kind alike.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "id")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "endpoint")

  private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java, emptySet(),
      "addedAtMillis")

  /**
   * Cached after the first reflective lookup and shared by later calls and threads.
   */
  @Volatile
  private var constructorRef: Constructor<RemoteVpnConfigDto>? = null

  override fun fromJson(reader: JsonReader): RemoteVpnConfigDto {
    reader.beginObject()
    var id: String? = null
    var name: String? = null
    var config: String? = null
    var kind: String? = null
    var endpoint: String? = null
    // Starts at zero so the primitive slot is never passed as null to the reflective call.
    var addedAtMillis: Long? = 0L
    // Bits 1, 3, 4 and 5 follow name, kind, endpoint and addedAtMillis; bits 0 and 2 belong to id
    // and config, which have no defaults, so nothing clears them.
    var mask = -1
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown keys are skipped with their values.
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          id = stringAdapter.fromJson(reader)
          if (id == null) {
            throw Util.unexpectedNull("id", "id", reader)
          }
        }
        1 -> {
          name = stringAdapter.fromJson(reader)
          if (name == null) {
            throw Util.unexpectedNull("name", "name", reader)
          }
          mask = mask and 0xfffffffd.toInt()
        }
        2 -> {
          config = stringAdapter.fromJson(reader)
          if (config == null) {
            throw Util.unexpectedNull("config", "config", reader)
          }
        }
        3 -> {
          kind = stringAdapter.fromJson(reader)
          if (kind == null) {
            throw Util.unexpectedNull("kind", "kind", reader)
          }
          mask = mask and 0xfffffff7.toInt()
        }
        4 -> {
          // An explicit null is accepted here, and it still clears the bit, so the null overrides
          // the default.
          endpoint = nullableStringAdapter.fromJson(reader)
          mask = mask and 0xffffffef.toInt()
        }
        5 -> {
          addedAtMillis = longAdapter.fromJson(reader)
          if (addedAtMillis == null) {
            throw Util.unexpectedNull("addedAtMillis", "addedAtMillis", reader)
          }
          mask = mask and 0xffffffdf.toInt()
        }
        else -> Unit
      }
    }
    reader.endObject()
    // 0xffffffc5 leaves only bits 0, 2 and 6 upward set, so it matches only when name, kind,
    // endpoint and addedAtMillis were all read. Example: JSON with only id and config keeps mask
    // at -1, so the reflective branch fills in all four defaults.
    if (mask == 0xffffffc5.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      if (id != null) {
        if (config != null) {
          return RemoteVpnConfigDto(
              id = id,
              name = name as String,
              config = config,
              kind = kind as String,
              endpoint = endpoint,
              addedAtMillis = addedAtMillis as Long
          )
        } else {
          throw Util.missingProperty("config", "config", reader)
        }
      } else {
        throw Util.missingProperty("id", "id", reader)
      }
    } else {
      // Reflectively invoke the synthetic defaults constructor
      @Suppress("UNCHECKED_CAST")
      val localConstructor = this.constructorRef ?:
          RemoteVpnConfigDto::class.java.getDeclaredConstructor(String::class.java, String::class.java,
          String::class.java, String::class.java, String::class.java, Long::class.javaPrimitiveType,
          Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
        this.constructorRef = it
      }
      // id and config are checked here as well, because the reflective branch would otherwise pass
      // nulls for required values.
      return localConstructor.newInstance(id ?: throw Util.missingProperty("id", "id", reader), name,
          config ?: throw Util.missingProperty("config", "config", reader), kind, endpoint,
          addedAtMillis, mask, null)
    }
  }

  override fun toJson(writer: JsonWriter, value_: RemoteVpnConfigDto?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    stringAdapter.toJson(writer, value_.id)
    writer.name("name")
    stringAdapter.toJson(writer, value_.name)
    writer.name("config")
    stringAdapter.toJson(writer, value_.config)
    writer.name("kind")
    stringAdapter.toJson(writer, value_.kind)
    writer.name("endpoint")
    nullableStringAdapter.toJson(writer, value_.endpoint)
    writer.name("addedAtMillis")
    longAdapter.toJson(writer, value_.addedAtMillis)
    writer.endObject()
  }

  /**
   * 40 matches the result: 21 prefix characters, 18 for the type name and the closing parenthesis.
   */
  override fun toString(): String = buildString(40) {
      append("GeneratedJsonAdapter(").append("RemoteVpnConfigDto").append(')') }
}
