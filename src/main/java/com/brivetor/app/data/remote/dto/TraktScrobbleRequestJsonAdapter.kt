/*
 * Converts a scrobble request between JSON and TraktScrobbleRequest using the keys movie, show,
 * episode and progress. fromJson keeps a bit mask of which of the three optional keys it read. If
 * all three were read, it calls the primary constructor. Otherwise it calls a cached reflective
 * constructor that lets each missing key take its declared default. Progress is required and never
 * enters the mask, and toJson writes all four keys in a fixed order.
 */
package com.brivetor.app.data.remote.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.`internal`.Util
import java.lang.reflect.Constructor

public class TraktScrobbleRequestJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<TraktScrobbleRequest>() {
    /**
     * The key order fixes the indices that selectName returns: movie 0, show 1, episode 2,
     * progress 3. The when branches below depend on these numbers.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("movie", "show", "episode",
        "progress")

    /**
     * This one adapter serves both movie and show, since both hold a TraktScrobbleTitleDto.
     */
    private val nullableTraktScrobbleTitleDtoAdapter:
            JsonAdapter<TraktScrobbleTitleDto?> =
            moshi.adapter(TraktScrobbleTitleDto::class.java, emptySet(), "movie")

    private val nullableTraktScrobbleEpisodeDtoAdapter:
            JsonAdapter<TraktScrobbleEpisodeDto?> =
            moshi.adapter(TraktScrobbleEpisodeDto::class.java, emptySet(), "episode")

    private val doubleAdapter: JsonAdapter<Double> = moshi.adapter(Double::class.java,
            emptySet(), "progress")

    /**
     * Holds the reflective constructor after its first lookup; it is volatile so other threads see
     * it once it is set.
     */
    @Volatile
    private var constructorRef: Constructor<TraktScrobbleRequest>? = null

    public override fun fromJson(reader: JsonReader): TraktScrobbleRequest? {
        var movie: TraktScrobbleTitleDto? = null
        var show: TraktScrobbleTitleDto? = null
        var episode: TraktScrobbleEpisodeDto? = null
        var progress: Double? = null
        // Starts with every bit set, and each optional key read clears its own bit (movie 1, show
        // 2, episode 4). A bit still set later tells the constructor to use that parameter's
        // default.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // movie
                    movie = nullableTraktScrobbleTitleDtoAdapter.fromJson(reader)
                    // An explicit JSON null still clears the bit, so the property becomes null
                    // rather than its default.
                    mask0 = mask0 and (1.inv())
                }
                1 -> {
                    // show
                    show = nullableTraktScrobbleTitleDtoAdapter.fromJson(reader)
                    mask0 = mask0 and (2.inv())
                }
                2 -> {
                    // episode
                    episode = nullableTraktScrobbleEpisodeDtoAdapter.fromJson(reader)
                    mask0 = mask0 and (4.inv())
                }
                // Progress has no mask bit because it is required, and a JSON null here fails at
                // once.
                3 -> {
                    // progress
                    progress = doubleAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("progress", "progress",
                                    reader)
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // A value of -8 means bits 1, 2 and 4 are all cleared, so every optional key was present.
        if (mask0 == 0xfffffff8.toInt()) {
            return TraktScrobbleRequest(
                movie = movie,
                show = show,
                episode = episode,
                progress = progress ?:
                        throw Util.missingProperty("progress", "progress", reader)
            )
        } else {
            // Example: {"movie":{...},"progress":0.5} leaves mask0 at -2 with bits 2 and 4 still
            // set, so show and episode take their defaults. The lookup matches Kotlin's defaults
            // constructor: the four parameters, an int mask and a marker.
            val localConstructor: Constructor<TraktScrobbleRequest> =
                    this.constructorRef ?:
                    TraktScrobbleRequest::class.java.getDeclaredConstructor(
                        TraktScrobbleTitleDto::class.java,
                        TraktScrobbleTitleDto::class.java,
                        TraktScrobbleEpisodeDto::class.java,
                        Double::class.javaPrimitiveType,
                        Int::class.javaPrimitiveType,
                        Util.DEFAULT_CONSTRUCTOR_MARKER,).also { this.constructorRef = it }
            // A missing progress throws here before reflection runs, and the trailing null fills
            // the marker slot.
            return localConstructor.newInstance(
                movie,
                show,
                episode,
                progress ?: throw Util.missingProperty("progress", "progress", reader),
                mask0,
                null,)
        }
    }

    /**
     * A null value is rejected here; wrapping the adapter in nullSafe() handles null before this
     * point.
     */
    public override fun toJson(writer: JsonWriter, value_: TraktScrobbleRequest?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("movie")
        nullableTraktScrobbleTitleDtoAdapter.toJson(writer, value_.movie)
        writer.name("show")
        nullableTraktScrobbleTitleDtoAdapter.toJson(writer, value_.show)
        writer.name("episode")
        nullableTraktScrobbleEpisodeDtoAdapter.toJson(writer, value_.episode)
        writer.name("progress")
        doubleAdapter.toJson(writer, value_.progress)
        writer.endObject()
    }

    public override fun toString(): String = buildString(capacity = 42) {
        append("GeneratedJsonAdapter").append('(').append("TraktScrobbleRequest").append(')')
    }
}
