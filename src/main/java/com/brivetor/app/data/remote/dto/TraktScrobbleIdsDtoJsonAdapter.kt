/*
 * Moshi adapter for TraktScrobbleIdsDto, whose two properties are both nullable and default to
 * null. toJson writes tmdb and imdb through nullable adapters. fromJson accepts JSON null for
 * either one, skips unknown keys, and tracks in mask0 which keys appeared. When both appeared it
 * calls the primary constructor; otherwise a cached reflective defaults constructor fills in the
 * missing ones.
 */
package com.brivetor.app.data.remote.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class TraktScrobbleIdsDtoJsonAdapter(moshi: Moshi) : JsonAdapter<TraktScrobbleIdsDto>() {
    private val options: JsonReader.Options = JsonReader.Options.of("tmdb", "imdb")
    /**
     * javaObjectType requests the boxed Integer, so null can be read and written.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType, emptySet(), "tmdb")
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "imdb")
    @Volatile
    private var constructorRef: Constructor<TraktScrobbleIdsDto>? = null
    override fun toJson(writer: JsonWriter, value_: TraktScrobbleIdsDto?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("tmdb")
        nullableIntAdapter.toJson(writer, value_.tmdb)
        writer.name("imdb")
        nullableStringAdapter.toJson(writer, value_.imdb)
        writer.endObject()
    }

    override fun toString(): String {
        return buildString(41) { append("GeneratedJsonAdapter(TraktScrobbleIdsDto)") }
    }

    override fun fromJson(reader: JsonReader): TraktScrobbleIdsDto {
        reader.beginObject()
        var mask0 = -1
        var tmdb: Int? = null
        var imdb: String? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    tmdb = nullableIntAdapter.fromJson(reader)
                    // Reading the key clears bit 0 even when its value is null, because an
                    // explicit null still counts as supplied.
                    mask0 = mask0 and 0x00000001.inv()
                }
                1 -> {
                    imdb = nullableStringAdapter.fromJson(reader)
                    // Bit 1 marks imdb; with both keys read, mask0 is -1 and ~1 and ~2 = -4.
                    mask0 = mask0 and 0x00000002.inv()
                }
            }
        }
        reader.endObject()
        // Both properties present: use the primary constructor, otherwise the synthetic defaults one.
        return if (mask0 == -4) {
            TraktScrobbleIdsDto(
                tmdb = tmdb,
                imdb = imdb,
            )
        } else {
            // The synthetic constructor takes the two values, the Int mask and the marker type; it
            // is fetched on first need and kept in constructorRef.
            val localConstructor: Constructor<TraktScrobbleIdsDto> = this.constructorRef ?: TraktScrobbleIdsDto::class.java.getDeclaredConstructor(
                Int::class.javaObjectType,
                String::class.java,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also { this.constructorRef = it }
            // For example, input with only tmdb gives mask0 = -2, so bit 1 stays set and imdb
            // takes its default.
            localConstructor.newInstance(
                tmdb,
                imdb,
                mask0,
                null
            )
        }
    }
}
