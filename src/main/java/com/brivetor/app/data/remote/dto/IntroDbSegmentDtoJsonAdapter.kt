/*
 * Converts IntroDbSegmentDto to and from a JSON object with the keys start_sec, end_sec,
 * confidence and submission_count. fromJson reads the keys in any order into locals and skips
 * unknown keys. It records in mask0 which optional keys appeared. After endObject it calls the
 * constructor directly, or, if an optional key was missing, a cached reflective constructor that
 * fills in the defaults. toJson writes all four keys in a fixed order.
 */
package com.brivetor.app.data.remote.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

public class IntroDbSegmentDtoJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<IntroDbSegmentDto>() {
    /**
     * selectName returns the index of the matched key in this list, so this order must match
     * branches 0 to 3 in fromJson; a key that matches nothing yields -1.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("start_sec",
        "end_sec", "confidence", "submission_count")

    private val doubleAdapter: JsonAdapter<Double> = moshi.adapter(Double::class.java, emptySet(),
        "startSec")

    private val nullableDoubleAdapter: JsonAdapter<Double?> = moshi.adapter(Double::class.javaObjectType,
        emptySet(), "confidence")

    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
        emptySet(), "submissionCount")

    /**
     * Filled by the first fromJson call that takes the defaults path; two threads may each look it
     * up, and either one stores a Constructor for the same target.
     */
    @Volatile
    private var constructorRef: Constructor<IntroDbSegmentDto>? = null

    /**
     * 39 is the exact length of GeneratedJsonAdapter(IntroDbSegmentDto): 21 + 17 + 1 characters.
     */
    override fun toString(): String = buildString(39) {
        append("GeneratedJsonAdapter(").append("IntroDbSegmentDto").append(')') }

    override fun fromJson(reader: JsonReader): IntroDbSegmentDto = reader.run {
        var startSec: Double? = null
        var endSec: Double? = null
        var confidence: Double? = null
        var submissionCount: Int? = null
        // Starts with every bit set; a set bit tells the defaults constructor to use the default
        // for that parameter. Reading confidence clears bit 2 (0x4) and reading submission_count
        // clears bit 3 (0x8).
        var mask0 = -1
        beginObject()
        while (hasNext()) {
            when (selectName(options)) {
                0 -> {
                    startSec = doubleAdapter.fromJson(this)
                    // A JSON null for a required bound fails here, at once, with the property name
                    // and key; an absent key fails only after endObject, through missingProperty.
                    if (startSec == null) {
                        throw Util.unexpectedNull("startSec", "start_sec", this)
                    }
                }
                1 -> {
                    endSec = doubleAdapter.fromJson(this)
                    if (endSec == null) {
                        throw Util.unexpectedNull("endSec", "end_sec", this)
                    }
                }
                2 -> {
                    confidence = nullableDoubleAdapter.fromJson(this)
                    // The bit is cleared even when the value read is null, so an explicit null is
                    // passed on instead of being replaced by the default.
                    mask0 = mask0 and 0xfffffffb.toInt()
                }
                3 -> {
                    submissionCount = nullableIntAdapter.fromJson(this)
                    mask0 = mask0 and 0xfffffff7.toInt()
                }
                -1 -> {
                    // Unknown name, skip it.
                    skipName()
                    skipValue()
                }
            }
        }
        endObject()
        // 0xfffffff3 is -1 with bits 2 and 3 cleared, which means both optional keys were present.
        // Example: {"start_sec":5.0,"end_sec":30.5} leaves mask0 at -1, so the reflective path
        // runs and confidence and submissionCount take their defaults.
        if (mask0 == 0xfffffff3.toInt()) {
            // All parameters with defaults are set, invoke the constructor directly
            // Non-null value `startSec` was initialized with `null` for null/absent value
            // Non-null value `endSec` was initialized with `null` for null/absent value
            @Suppress("UNCHECKED_CAST")
            IntroDbSegmentDto(
                startSec = startSec ?: throw Util.missingProperty("startSec", "start_sec", reader),
                endSec = endSec ?: throw Util.missingProperty("endSec", "end_sec", reader),
                confidence = confidence,
                submissionCount = submissionCount,
            )
        } else {
            // Reflectively invoke the synthetic defaults constructor (lazily looked up)
            @Suppress("UNCHECKED_CAST")
            var localConstructor = this@IntroDbSegmentDtoJsonAdapter.constructorRef
            if (localConstructor == null) {
                // The parameter types follow the constructor's shape: two primitive doubles, a
                // boxed Double and a boxed Int, then the int mask and the marker type. Any
                // mismatch makes the lookup throw NoSuchMethodException.
                localConstructor = IntroDbSegmentDto::class.java.getDeclaredConstructor(Double::class.javaPrimitiveType,
                    Double::class.javaPrimitiveType, Double::class.javaObjectType, Int::class.javaObjectType, Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER)
                this@IntroDbSegmentDtoJsonAdapter.constructorRef = localConstructor
            }
            // mask0 fills the int mask slot and the trailing null fills the marker slot; the
            // required values are still checked for absence first.
            localConstructor.newInstance(
                startSec ?: throw Util.missingProperty("startSec", "start_sec", reader),
                endSec ?: throw Util.missingProperty("endSec", "end_sec", reader),
                confidence,
                submissionCount,
                mask0,
                null,
            )
        }
    }

    /**
     * Names every key even when confidence or submissionCount is null; whether a null is then
     * emitted is left to the nullable adapters and the writer.
     */
    override fun toJson(writer: JsonWriter, value_: IntroDbSegmentDto?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.run {
            beginObject()
            name("start_sec")
            doubleAdapter.toJson(writer, value_.startSec)
            name("end_sec")
            doubleAdapter.toJson(writer, value_.endSec)
            name("confidence")
            nullableDoubleAdapter.toJson(writer, value_.confidence)
            name("submission_count")
            nullableIntAdapter.toJson(writer, value_.submissionCount)
            endObject()
        }
    }
}
