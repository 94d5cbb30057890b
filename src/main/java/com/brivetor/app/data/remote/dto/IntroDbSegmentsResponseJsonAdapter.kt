/*
 * Converts IntroDbSegmentsResponse to and from JSON with the keys imdb_id, season, episode, intro,
 * recap and outro. All three segment keys go through one shared IntroDbSegmentDto adapter taken
 * from moshi, so nested segment objects follow that adapter's rules. fromJson tracks in mask0
 * which of the six keys appeared. Because every parameter has a default, any missing key sends
 * construction through a reflectively found, cached defaults constructor. toJson writes all six
 * keys in declaration order.
 */
package com.brivetor.app.data.remote.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

public class IntroDbSegmentsResponseJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<IntroDbSegmentsResponse>() {
    /**
     * selectName returns indices 0 to 5 that map to the when branches below; reordering one
     * without the other would store values in the wrong fields.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("imdb_id",
        "season", "episode", "intro", "recap", "outro")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
        emptySet(), "imdbId")

    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
        emptySet(), "season")

    /**
     * One instance serves intro, recap and outro alike.
     */
    private val nullableIntroDbSegmentDtoAdapter: JsonAdapter<IntroDbSegmentDto?> =
        moshi.adapter(IntroDbSegmentDto::class.java, emptySet(), "intro")

    @Volatile
    private var constructorRef: Constructor<IntroDbSegmentsResponse>? = null

    /**
     * 45 is the exact length of GeneratedJsonAdapter(IntroDbSegmentsResponse): 21 + 23 + 1
     * characters.
     */
    override fun toString(): String = buildString(45) {
        append("GeneratedJsonAdapter(").append("IntroDbSegmentsResponse").append(')') }

    override fun fromJson(reader: JsonReader): IntroDbSegmentsResponse = reader.run {
        var imdbId: String? = null
        var season: Int? = null
        var episode: Int? = null
        var intro: IntroDbSegmentDto? = null
        var recap: IntroDbSegmentDto? = null
        var outro: IntroDbSegmentDto? = null
        // Bit i stands for option i. Each branch clears its own bit, from 0x1 for imdb_id up to
        // 0x20 for outro, even when the value read is null.
        var mask0 = -1
        beginObject()
        while (hasNext()) {
            when (selectName(options)) {
                0 -> {
                    imdbId = nullableStringAdapter.fromJson(this)
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                1 -> {
                    season = nullableIntAdapter.fromJson(this)
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
                2 -> {
                    episode = nullableIntAdapter.fromJson(this)
                    mask0 = mask0 and 0xfffffffb.toInt()
                }
                3 -> {
                    intro = nullableIntroDbSegmentDtoAdapter.fromJson(this)
                    mask0 = mask0 and 0xfffffff7.toInt()
                }
                4 -> {
                    recap = nullableIntroDbSegmentDtoAdapter.fromJson(this)
                    mask0 = mask0 and 0xffffffef.toInt()
                }
                5 -> {
                    outro = nullableIntroDbSegmentDtoAdapter.fromJson(this)
                    mask0 = mask0 and 0xffffffdf.toInt()
                }
                -1 -> {
                    // Unknown name, skip it.
                    skipName()
                    skipValue()
                }
            }
        }
        endObject()
        // 0xffffffc0 is -1 with the low six bits cleared, so the direct call runs only when all
        // six keys appeared. Example: {"season":1,"intro":{...}} clears bits 1 and 3, giving
        // 0xfffffff5. The reflective call then uses the defaults for imdbId, episode, recap and
        // outro.
        if (mask0 == 0xffffffc0.toInt()) {
            // All parameters with defaults are set, invoke the constructor directly
            @Suppress("UNCHECKED_CAST")
            IntroDbSegmentsResponse(
                imdbId = imdbId,
                season = season,
                episode = episode,
                intro = intro,
                recap = recap,
                outro = outro,
            )
        } else {
            // Reflectively invoke the synthetic defaults constructor (lazily looked up)
            @Suppress("UNCHECKED_CAST")
            var localConstructor = this@IntroDbSegmentsResponseJsonAdapter.constructorRef
            if (localConstructor == null) {
                // The types must match the defaults constructor's shape: the six parameter types,
                // then the int mask and the marker type. Otherwise the lookup throws
                // NoSuchMethodException.
                localConstructor = IntroDbSegmentsResponse::class.java.getDeclaredConstructor(String::class.java, Int::class.javaObjectType,
                    Int::class.javaObjectType, IntroDbSegmentDto::class.java, IntroDbSegmentDto::class.java, IntroDbSegmentDto::class.java, Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER)
                this@IntroDbSegmentsResponseJsonAdapter.constructorRef = localConstructor
            }
            // mask0 fills the int mask slot and the trailing null fills the marker slot.
            localConstructor.newInstance(
                imdbId,
                season,
                episode,
                intro,
                recap,
                outro,
                mask0,
                null,
            )
        }
    }

    /**
     * A null response throws NullPointerException. Otherwise every key is named even when its
     * value is null, and whether that null is emitted is left to the writer.
     */
    override fun toJson(writer: JsonWriter, value_: IntroDbSegmentsResponse?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.run {
            beginObject()
            name("imdb_id")
            nullableStringAdapter.toJson(writer, value_.imdbId)
            name("season")
            nullableIntAdapter.toJson(writer, value_.season)
            name("episode")
            nullableIntAdapter.toJson(writer, value_.episode)
            name("intro")
            nullableIntroDbSegmentDtoAdapter.toJson(writer, value_.intro)
            name("recap")
            nullableIntroDbSegmentDtoAdapter.toJson(writer, value_.recap)
            name("outro")
            nullableIntroDbSegmentDtoAdapter.toJson(writer, value_.outro)
            endObject()
        }
    }
}
