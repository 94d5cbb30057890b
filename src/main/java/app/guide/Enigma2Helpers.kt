/*
 * Static helpers for importing guide data from an Enigma2 receiver's web interface, plus generic
 * precondition, array-range and resource-closing utilities. Receiver text flows through parseXml
 * (which childText and isStandby build on), parsePicons turns a JSON service list into picon URLs,
 * and buildGuideId chains decodeReference and sha256Hex into a stable guide key. The checkPosition
 * and checkPositionRange methods build their messages through positionIndexMessage. No mutable
 * state is shared; every helper is a pure function of its arguments apart from the exceptions it
 * throws.
 */
package app.guide

import android.content.Context
import android.content.Intent
import app.catalog.EpgProgram
import app.network2.Enigma2Client
import com.google.common.base.Strings
import com.google.common.util.concurrent.ListeningExecutorService
import com.google.common.util.concurrent.MoreExecutors
import java.io.ByteArrayInputStream
import java.io.Closeable
import java.net.URLDecoder
import java.security.MessageDigest
import java.util.Locale
import java.util.concurrent.ExecutorService
import javax.xml.parsers.DocumentBuilderFactory
import org.w3c.dom.Document
import okhttp3.HttpUrl
import okhttp3.HttpUrl.Companion.toHttpUrl
import org.w3c.dom.Element

/**
 * Subclasses must supply createIntent and parseResult; prepare does nothing unless overridden.
 */
abstract class Enigma2Helpers {

    open fun prepare(activity: Context, input: Any?) {}

    abstract fun parseResult(intent: Intent?, resultCode: Int): Any?

    abstract fun createIntent(activity: Context, input: Any?): Intent

    companion object {

        const val NONE = 0

        /**
         * Guide IDs have the form prefix, start millis, colon, then 64 hex characters.
         */
        private const val enigmaPrefix = "enigma2-guide:"
        /**
         * sha256Hex puts this prefix in front of every digest, and buildGuideId strips it again by
         * cutting at the first colon.
         */
        private const val sha256Prefix = "enigma2:"

        @JvmStatic
        fun normalizeAddress(address: String): HttpUrl {
            val withScheme =
                address
                    .trim()
                    .let { if ("://" in it) it else "" + it }

            // toHttpUrl throws IllegalArgumentException on bad input; mapping it to null lets the
            // elvis branch raise the user-facing message instead.
            val parsed =
                try {
                    withScheme.toHttpUrl()
                } catch (e: IllegalArgumentException) {
                    null
                }
                    ?: throw IllegalStateException(
                        "Enter a valid receiver address, for example http://192.168.1.27")

            require(parsed.username.isEmpty() && parsed.password.isEmpty()) {
                "This import currently supports WebIF without authentication on a trusted local network."
            }

            // Clearing path, query and fragment leaves a bare base URL that relative WebIF paths
            // can be resolved against.
            val builder = parsed.newBuilder()
            builder.encodedPath("/")
            builder.query(null)
            builder.fragment(null)
            return builder.build()
        }

        /**
         * Takes the first matching element's text, trimmed and lower-cased, so "True" or " false "
         * are accepted; a missing element or any other text throws IllegalStateException.
         */
        @JvmStatic
        fun isStandby(xml: String): Boolean =
            when (parseXml(xml, "").getElementsByTagName("").item(0)
                ?.textContent?.trim()?.lowercase(Locale.ROOT)) {
                "true" -> true
                "false" -> false
                else -> throw IllegalStateException(
                    "Receiver did not return a valid standby state.")
            }

        @JvmStatic
        fun parsePicons(baseUrl: HttpUrl, json: String): Map<String, String> {
            val root = Enigma2Client.mapAdapter.fromJson(json) as Map<*, *>?
                ?: return emptyMap()
            val services = root["services"] as? List<*> ?: return emptyMap()
            return services.mapNotNull { item ->
                val value = item as? Map<*, *> ?: return@mapNotNull null
                val reference = value["servicereference"] as? String
                    ?: return@mapNotNull null
                val picon = (value["picon"] as? String)?.trim()
                    ?.takeIf { !it.isBlank() }
                    ?: return@mapNotNull null
                // newBuilder(link) returns null when the picon text cannot be resolved to a URL,
                // which drops the entry.
                val url = baseUrl.newBuilder(picon)?.build()
                // Only keep icons that resolve to a real picon without credentials.
                if (url != null &&
                    url.pathSegments.last() != "default_picon.png" &&
                    url.username.isEmpty() &&
                    url.password.isEmpty()) {
                    reference to url.toString()
                } else {
                    null
                }
            }.toMap()
        }

        /**
         * Hashes the UTF-8 bytes and writes each of the 32 digest bytes as two lowercase hex
         * digits, giving the prefix plus 64 characters. Masking with 0xFF turns a byte of -1 into
         * 255, which prints as "ff" rather than a sign-extended value.
         */
        @JvmStatic
        fun sha256Hex(value: String): String {
            val digest =
                MessageDigest.getInstance("SHA-256")
                    .digest(value.encodeToByteArray())
            val hex = "0123456789abcdef"
            return digest.joinToString(prefix = sha256Prefix, separator = "") { byte ->
                val value = byte.toInt() and 0xFF
                "${hex[value ushr 4]}${hex[value and 0x0F]}"
            }
        }

        /**
         * Days are clamped to 1..30, so 0 counts as 1 and 90 as 30; 7 days subtracts 7 × 1440 ×
         * 60,000 = 604,800,000 ms. The largest product, 30 × 1440 = 43,200, times a Long cannot
         * overflow.
         */
        @JvmStatic
        fun minusDaysMillis(days: Int, now: Long): Long =
            now - days.coerceIn(1, 30) * 1440 * 60_000L

        /**
         * True only when the flag is set, a program exists, and that program ended at or before
         * now.
         */
        @JvmStatic
        fun isValidAt(valid: Boolean, program: EpgProgram?, now: Long): Boolean =
            valid && program != null && program.endTimeMillis <= now

        /**
         * Decodes the reference and keeps at most its first ten fields, joined by colons and
         * upper-cased so case differences do not change the ID. It then hashes that text and
         * combines the digest with the start time.
         */
        @JvmStatic
        fun buildGuideId(startMillis: Long, reference: String): String {
            val decoded = decodeReference(reference)
            val matched = Regex("").find(decoded)?.groupValues?.get(1)
            val normalized =
                (matched ?: decoded)
                    .split(*charArrayOf())
                    .take(10)
                    .joinToString(":")
                    .uppercase(Locale.ROOT)
            // The trailing colon is part of the hashed input; changing it would change every
            // generated ID.
            val hash = sha256Hex("$normalized:")
            // substringAfter cuts at the first colon, which removes the sha256Hex prefix and
            // leaves only the hex digits.
            return "$enigmaPrefix$startMillis:${hash.substringAfter(':')}"
        }

        /**
         * Throws IllegalArgumentException, whereas checkSimulatorRaw throws IllegalStateException
         * for the same kind of condition.
         */
        @JvmStatic
        fun requireSimulatorArg(message: String, value: Boolean) {
            require(value) { message }
        }

        /**
         * Zero passes; only negative values are rejected.
         */
        @JvmStatic
        fun checkSimulatorNotNRaw(value: Long, name: String) {
            require(value >= 0) { "$name ($value) must be >= 0" }
        }

        @JvmStatic
        fun checkSimulatorRaw(message: String, value: Boolean) {
            check(value) { message }
        }

        // Returns the program running at the given time, otherwise the next one to start.
        @JvmStatic
        fun guideCurrentEntry(items: List<EpgProgram>, now: Long): EpgProgram? =
            items.lastOrNull { it.startTimeMillis <= now && it.endTimeMillis > now }
                ?: items.firstOrNull { it.startTimeMillis > now }

        /**
         * Drops control characters below space other than tab, LF and CR, rejects any DOCTYPE or
         * ENTITY declaration, parses the rest as UTF-8 and requires an exact root tag match.
         * Parser errors propagate unchanged.
         */
        @JvmStatic
        fun parseXml(xml: String, rootTag: String): Document {
            val sanitized = xml.filter { it >= ' ' || it == '\t' || it == '\n' || it == '\r' }
            // The declaration check runs on the sanitized text, the same text that is parsed, so
            // control characters cannot split the keyword and slip past it.
            if (sanitized.contains("<!DOCTYPE", ignoreCase = true) ||
                sanitized.contains("<!ENTITY", ignoreCase = true)) {
                throw IllegalArgumentException("Unsupported receiver XML.")
            }
            val builder = DocumentBuilderFactory.newInstance().newDocumentBuilder()
            val document = builder.parse(ByteArrayInputStream(sanitized.toByteArray(Charsets.UTF_8)))
            if (document.documentElement.tagName != rootTag) {
                throw IllegalArgumentException(
                    "This address did not return the expected Enigma2 WebIF response.")
            }
            return document
        }

        /**
         * getElementsByTagName searches all descendants, not just direct children, and only the
         * first match is used. A missing element gives an empty string.
         */
        @JvmStatic
        fun childText(element: Element, tag: String): String {
            return element.getElementsByTagName(tag).item(0)?.textContent
                ?.filter { it != '\u0086' && it != '\u0087' }
                ?.trim() ?: ""
        }

        // Decodes the reference up to three times, keeping the last value that decoded cleanly.
        @JvmStatic
        fun decodeReference(value: String): String {
            // Plus signs are deleted before each pass rather than decoded to spaces. "1%253A0"
            // becomes "1%3A0", then "1:0", and the third pass leaves it unchanged. A malformed
            // escape makes URLDecoder throw, and that pass keeps the previous value.
            var decoded = value
            repeat(3) {
                val result = runCatching { URLDecoder.decode(decoded.replace("+", ""), "UTF-8") }
                if (result.isSuccess) {
                    decoded = result.getOrThrow()
                }
            }
            return decoded
        }

        /**
         * The returned service delegates to the given executor, so shutting down either one
         * affects both.
         */
        @JvmStatic
        fun toListeningExecutor(service: ExecutorService): ListeningExecutorService =
            MoreExecutors.listeningDecorator(service)

        /**
         * Both strings must start with their prefixes, and their remainders must match exactly or
         * differ only in nullability; otherwise the result is null. With prefixes "a." and "b."
         * and fold "c.", inputs "a.Foo" and "b.Foo?" give "c.Foo!".
         */
        @JvmStatic
        fun replaceRenderedPrefixes(
            lowerRendered: String,
            lowerPrefix: String,
            upperRendered: String,
            upperPrefix: String,
            foldedPrefix: String
        ): String? {
            if (lowerRendered.startsWith(lowerPrefix) && upperRendered.startsWith(upperPrefix)) {
                val lowerRest = lowerRendered.substring(lowerPrefix.length)
                val upperRest = upperRendered.substring(upperPrefix.length)
                val folded = foldedPrefix + lowerRest
                if (lowerRest == upperRest) {
                    return folded
                }
                if (differOnlyInNullability(lowerRest, upperRest)) {
                    return "$folded!"
                }
            }
            return null
        }

        /**
         * Three forms count as a match: removing every "?" from upper gives lower ("Foo" vs
         * "Foo?"), upper is lower plus one trailing "?" ("A?" vs "A??"), or upper is lower wrapped
         * as "(lower)?". Identical strings without "?" also match through the first test.
         */
        @JvmStatic
        fun differOnlyInNullability(lower: String, upper: String): Boolean =
            lower == upper.replace("?", "") ||
                upper.endsWith("?") && lower + "?" == upper ||
                "($lower)?" == upper

        @JvmStatic
        fun clearRange(array: Array<Any?>, fromIndex: Int, toIndex: Int) {
            // Covers fromIndex inclusive to toIndex exclusive; when from ≥ to nothing happens, and
            // out-of-array bounds throw from the array access.
            for (index in fromIndex until toIndex) {
                array[index] = null
            }
        }

        @JvmStatic
        fun rangeEquals(array: Array<Any?>, offset: Int, length: Int, other: List<*>): Boolean {
            // A length mismatch returns early; elements are then compared with equals, not
            // identity.
            if (length != other.size) {
                return false
            }
            for (index in 0 until length) {
                if (array[offset + index] != other[index]) {
                    return false
                }
            }
            return true
        }

        @JvmStatic
        fun rangeToString(array: Array<Any?>, offset: Int, length: Int, owner: Any?): String {
            // The capacity is only an initial estimate; the builder grows as needed.
            val builder = StringBuilder(length * 3 + 2)
            builder.append("[")
            for (index in 0 until length) {
                if (index > 0) {
                    builder.append(", ")
                }
                val item = array[offset + index]
                // Identity check, so a collection containing itself prints "[1, (this
                // Collection)]" instead of recursing.
                if (item === owner) {
                    builder.append("(this Collection)")
                } else {
                    builder.append(item)
                }
            }
            return builder.append("]").toString()
        }

        // Packs two floats into one long, the first in the high 32 bits.
        @JvmStatic
        fun packFloats(first: Float, second: Float): Long {
            val high = first.toRawBits().toLong()
            // The mask stops a negative second float from sign-extending into the high 32 bits
            // that hold first.
            return (second.toRawBits().toLong() and 0xffffffffL) or (high shl 32)
        }

        /**
         * Only called after a check has failed, so a non-negative index here means it exceeded
         * size; a negative size is rejected outright.
         */
        @JvmStatic
        fun positionIndexMessage(index: Int, size: Int, description: String): String {
            if (index < 0) {
                return Strings.lenientFormat("%s (%s) must not be negative", description, index)
            }
            if (size < 0) {
                throw IllegalArgumentException("negative size: $size")
            }
            return Strings.lenientFormat(
                "%s (%s) must not be greater than size (%s)", description, index, size)
        }

        /**
         * Valid indexes are 0..size-1, so index 3 with size 3 fails with "index (3) must be less
         * than size (3)", unlike checkPosition, which accepts index == size.
         */
        @JvmStatic
        fun checkIndex(index: Int, size: Int) {
            if (index >= 0 && index < size) {
                return
            }
            val message: String
            if (index >= 0) {
                if (size < 0) {
                    throw IllegalArgumentException("negative size: $size")
                }
                message = Strings.lenientFormat(
                    "%s (%s) must be less than size (%s)", "index", index, size)
            } else {
                message = Strings.lenientFormat("%s (%s) must not be negative", "index", index)
            }
            throw IndexOutOfBoundsException(message)
        }

        @JvmStatic
        fun checkNotNullValue(value: Any?, message: String) {
            if (value == null) {
                throw NullPointerException(message)
            }
        }

        @JvmStatic
        fun checkPosition(index: Int, size: Int) {
            // A position may equal size, meaning the slot just after the last element.
            if (index < 0 || index > size) {
                throw IndexOutOfBoundsException(positionIndexMessage(index, size, "index"))
            }
        }

        @JvmStatic
        fun checkPositionRange(start: Int, end: Int, size: Int) {
            // Reports the start bound first, then an out-of-range end, and only then the
            // end-before-start case: start 2, end 1, size 5 gives "end index (1) must not be less
            // than start index (2)".
            if (start < 0 || end < start || end > size) {
                throw IndexOutOfBoundsException(
                    if (start >= 0 && start <= size) {
                        if (end >= 0 && end <= size) {
                            Strings.lenientFormat(
                                "end index (%s) must not be less than start index (%s)", end, start)
                        } else {
                            positionIndexMessage(end, size, "end index")
                        }
                    } else {
                        positionIndexMessage(start, size, "start index")
                    })
            }
        }

        @JvmStatic
        fun checkWindowSizes(size: Int, step: Int) {
            if (size <= 0 || step <= 0) {
                val message =
                    if (size != step) {
                        "Both size $size and step $step must be greater than zero."
                    } else {
                        "size $size must be greater than zero."
                    }
                throw IllegalArgumentException(message)
            }
        }

        /**
         * With no cause, a close failure propagates. With a cause, it is attached to the cause as
         * suppressed and swallowed here, leaving the caller to throw the cause. A null closeable
         * does nothing.
         */
        @JvmStatic
        fun closeWithCause(closeable: Closeable?, cause: Throwable?) {
            if (closeable != null) {
                if (cause == null) {
                    closeable.close()
                } else {
                    try {
                        closeable.close()
                    } catch (closeException: Throwable) {
                        cause.addSuppressed(closeException)
                    }
                }
            }
        }

    }
}
