/*
 * Stores the metadata of a cached HTTP response: when the request was sent, when the response
 * arrived, whether a TLS handshake happened, and the response headers. It also reads and writes
 * that metadata as plain text lines. One constructor builds an entry from a live OkHttp Response.
 * The other reads one back from a BufferedSource, in exactly the order writeTo emits: sent millis,
 * received millis, a TLS flag of 1 or 0, the header count, then one "name: value" line per header.
 * Cache-Control and Content-Type are parsed from the headers lazily, on first access.
 */
package app.cache

import okhttp3.CacheControl
import okhttp3.Headers
import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.Response
import okio.BufferedSink
import okio.BufferedSource
import kotlin.LazyThreadSafetyMode

internal class CacheEntry {
  /**
   * LazyThreadSafetyMode.NONE means no locking, so concurrent first reads may each run the parse.
   */
  val cacheControl: CacheControl by lazy(LazyThreadSafetyMode.NONE) {
    CacheControl.parse(responseHeaders)
  }

  val contentType: MediaType? by lazy(LazyThreadSafetyMode.NONE) {
    responseHeaders["Content-Type"]?.toMediaTypeOrNull()
  }

  /** Synthesizes a entry from the supplied `response`. */
  constructor(response: Response) {

    this.sentRequestMillis = response.sentRequestAtMillis
    this.receivedResponseMillis = response.receivedResponseAtMillis
    this.isTls = response.handshake != null
    this.responseHeaders = response.headers
  }

  constructor(source: BufferedSource) {
    sentRequestMillis = source.readUtf8LineStrict(Long.MAX_VALUE).toLong()
    receivedResponseMillis = source.readUtf8LineStrict(Long.MAX_VALUE).toLong()
    // Any positive number reads as TLS, although writeTo only ever writes 1 or 0.
    isTls = source.readUtf8LineStrict(Long.MAX_VALUE).toInt() > 0
    // The count comes before the header lines, so exactly that many lines are read; a non-numeric
    // line throws NumberFormatException.
    val responseHeadersLineCount = source.readUtf8LineStrict(Long.MAX_VALUE).toInt()
    val headersBuilder = Headers.Builder()
    for (i in 0 until responseHeadersLineCount) {
      val line = source.readUtf8LineStrict(Long.MAX_VALUE)
      // Each stored line is "name: value"; the name is trimmed, the value is kept as written.
      val index = line.indexOf(':')
      // A line without a colon fails with IllegalArgumentException instead of being skipped.
      require(index != -1) { "Unexpected header: $line" }
      headersBuilder.addUnsafeNonAscii(line.substring(0, index).trim(), line.substring(index + 1))
    }
    responseHeaders = headersBuilder.build()
  }

  val sentRequestMillis: Long

  val receivedResponseMillis: Long

  val isTls: Boolean

  val responseHeaders: Headers

  fun writeTo(sink: BufferedSink) {
    sink.writeDecimalLong(sentRequestMillis)
    sink.writeByte('\n'.code)
    sink.writeDecimalLong(receivedResponseMillis)
    sink.writeByte('\n'.code)
    sink.writeDecimalLong(if (isTls) 1L else 0L)
    sink.writeByte('\n'.code)
    sink.writeDecimalLong(responseHeaders.size.toLong())
    sink.writeByte('\n'.code)

    // Writes one line per header to match the count above, with ": " between name and value.
    repeat(responseHeaders.size) {
      sink.writeUtf8(responseHeaders.name(it))
      sink.writeUtf8(": ")
      sink.writeUtf8(responseHeaders.value(it))
      sink.writeByte('\n'.code)
    }
  }

}
