/*
 * Converts TraktScrobbleTitleDto to and from JSON using the keys title, year and ids. fromJson
 * records in a bit mask which keys it saw. When all three were present it uses the primary
 * constructor. Otherwise it uses a cached reflective defaults constructor, so any missing key
 * falls back to null. Unknown keys are skipped, and toJson always writes the three names in order.
 */
package com.brivetor.app.data.remote.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.`internal`.Util
import java.lang.reflect.Constructor

public class TraktScrobbleTitleDtoJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<TraktScrobbleTitleDto>() {
    /**
     * selectName returns indices 0, 1 and 2 in this order, and they must match the when branches.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("title", "year", "ids")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
            emptySet(), "title")

    /**
     * This uses the boxed Int type, so a JSON null year is read as null instead of failing.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
            emptySet(), "year")

    private val nullableTraktScrobbleIdsDtoAdapter: JsonAdapter<TraktScrobbleIdsDto?> =
            moshi.adapter(TraktScrobbleIdsDto::class.java, emptySet(), "ids")

    @Volatile
    private var constructorRef: Constructor<TraktScrobbleTitleDto>? = null

    public override fun fromJson(reader: JsonReader): TraktScrobbleTitleDto? {
        var title: String? = null
        var year: Int? = null
        var ids: TraktScrobbleIdsDto? = null
        // All bits are set at the start; title clears 1, year clears 2 and ids clears 4.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // title
                    title = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (1.inv())
                }
                1 -> {
                    // year
                    year = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and (2.inv())
                }
                2 -> {
                    // ids
                    ids = nullableTraktScrobbleIdsDtoAdapter.fromJson(reader)
                    mask0 = mask0 and (4.inv())
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // Skipping both the name and the value leaves the reader positioned at the
                    // next key.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Only -8 (0xfffffff8) means all three keys were read.
        if (mask0 == 0xfffffff8.toInt()) {
            @Suppress("UNCHECKED_CAST")
            return TraktScrobbleTitleDto(
                title = title,
                year = year,
                ids = ids,
            )
        } else {
            // Example: {"title":"X","ids":{}} gives mask0 -6, which leaves year's bit set, so the
            // constructor applies year's default of null. The constructor is looked up once and
            // then kept in constructorRef.
            @Suppress("UNCHECKED_CAST")
            val localConstructor: Constructor<TraktScrobbleTitleDto> =
                    this.constructorRef ?:
                    TraktScrobbleTitleDto::class.java.getDeclaredConstructor(String::class.java,
                            Int::class.javaObjectType, TraktScrobbleIdsDto::class.java,
                            Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER,)
                            .also {
                this.constructorRef = it
            }
            return localConstructor.newInstance(
                title,
                year,
                ids,
                mask0,
                null,)
        }
    }

    /**
     * Null input throws here; callers that need null support wrap the adapter in nullSafe().
     */
    public override fun toJson(writer: JsonWriter, value_: TraktScrobbleTitleDto?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("title")
        nullableStringAdapter.toJson(writer, value_.title)
        writer.name("year")
        nullableIntAdapter.toJson(writer, value_.year)
        writer.name("ids")
        nullableTraktScrobbleIdsDtoAdapter.toJson(writer, value_.ids)
        writer.endObject()
    }

    public override fun toString(): String = buildString(capacity = 43) {
        append("GeneratedJsonAdapter").append('(').append("TraktScrobbleTitleDto").append(')')
    }
}
