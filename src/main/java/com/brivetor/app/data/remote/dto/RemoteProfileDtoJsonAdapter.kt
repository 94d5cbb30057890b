/*
 * Converts RemoteProfileDto to and from JSON with Moshi. fromJson reads the object once, keeping
 * each recognised value in a local and clearing one bit of an int mask for each field that has a
 * constructor default. Once the object closes, the mask decides between a plain constructor call
 * and a reflective call to the constructor that takes the mask. toJson writes every field back in
 * a fixed order. The field adapters and the cached constructor are the only state, and they are
 * reused across calls.
 */
package com.brivetor.app.data.remote.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class RemoteProfileDtoJsonAdapter(
  moshi: Moshi
) : JsonAdapter<RemoteProfileDto>() {
  /**
   * selectName returns indexes in this order, so the when branches 0 to 6 below must keep matching
   * it.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "name", "avatarKey",
      "avatarUrl", "kind", "position", "createdAtMillis")

  private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java, emptySet(), "id")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "name")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "avatarUrl")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "position")

  @Volatile
  private var constructorRef: Constructor<RemoteProfileDto>? = null

  override fun fromJson(reader: JsonReader): RemoteProfileDto {
    reader.beginObject()
    var id: Long? = null
    var name: String? = null
    var avatarKey: String? = null
    var avatarUrl: String? = null
    var kind: String? = null
    // These primitive slots start at zero instead of null so the reflective call can still pass
    // them when their mask bit selects the default.
    var position: Int? = 0
    var createdAtMillis: Long? = 0L
    // Starts with every bit set, and options 1 to 6 clear bits 1 to 6; id has no default, so bit 0
    // is never cleared.
    var mask = -1
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown keys are dropped together with their values.
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          id = longAdapter.fromJson(reader)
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
          avatarKey = stringAdapter.fromJson(reader)
          if (avatarKey == null) {
            throw Util.unexpectedNull("avatarKey", "avatarKey", reader)
          }
          mask = mask and 0xfffffffb.toInt()
        }
        3 -> {
          avatarUrl = nullableStringAdapter.fromJson(reader)
          mask = mask and 0xfffffff7.toInt()
        }
        4 -> {
          kind = stringAdapter.fromJson(reader)
          if (kind == null) {
            throw Util.unexpectedNull("kind", "kind", reader)
          }
          mask = mask and 0xffffffef.toInt()
        }
        5 -> {
          position = intAdapter.fromJson(reader)
          if (position == null) {
            throw Util.unexpectedNull("position", "position", reader)
          }
          mask = mask and 0xffffffdf.toInt()
        }
        6 -> {
          createdAtMillis = longAdapter.fromJson(reader)
          if (createdAtMillis == null) {
            throw Util.unexpectedNull("createdAtMillis", "createdAtMillis", reader)
          }
          mask = mask and 0xffffffbf.toInt()
        }
        else -> Unit
      }
    }
    reader.endObject()
    // 0xffffff81 has bits 1 to 6 clear, so it matches only when all six defaulted fields were
    // read, which also keeps the casts below from failing. Example: JSON with only id and name
    // gives 0xfffffffd, so the reflective branch runs with defaults for avatarKey through
    // createdAtMillis.
    if (mask == 0xffffff81.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      if (id != null) {
        return RemoteProfileDto(
            id = id,
            name = name as String,
            avatarKey = avatarKey as String,
            avatarUrl = avatarUrl,
            kind = kind as String,
            position = position as Int,
            createdAtMillis = createdAtMillis as Long
        )
      } else {
        throw Util.missingProperty("id", "id", reader)
      }
    } else {
      // Reflectively invoke the synthetic defaults constructor
      @Suppress("UNCHECKED_CAST")
      val localConstructor = this.constructorRef ?:
          RemoteProfileDto::class.java.getDeclaredConstructor(Long::class.javaPrimitiveType,
          String::class.java, String::class.java, String::class.java, String::class.java,
          Int::class.javaPrimitiveType, Long::class.javaPrimitiveType, Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also {
        this.constructorRef = it
      }
      // A missing id throws on either branch; the trailing null fills the marker parameter.
      return localConstructor.newInstance(id ?: throw Util.missingProperty("id", "id", reader),
          name, avatarKey, avatarUrl, kind, position, createdAtMillis, mask, null)
    }
  }

  override fun toJson(writer: JsonWriter, value_: RemoteProfileDto?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    longAdapter.toJson(writer, value_.id)
    writer.name("name")
    stringAdapter.toJson(writer, value_.name)
    writer.name("avatarKey")
    stringAdapter.toJson(writer, value_.avatarKey)
    writer.name("avatarUrl")
    nullableStringAdapter.toJson(writer, value_.avatarUrl)
    writer.name("kind")
    stringAdapter.toJson(writer, value_.kind)
    writer.name("position")
    intAdapter.toJson(writer, value_.position)
    writer.name("createdAtMillis")
    longAdapter.toJson(writer, value_.createdAtMillis)
    writer.endObject()
  }

  /**
   * A capacity of 38 is the exact length: 21 for the prefix, 16 for the type name and 1 for the
   * parenthesis.
   */
  override fun toString(): String = buildString(38) {
      append("GeneratedJsonAdapter(").append("RemoteProfileDto").append(')') }
}
