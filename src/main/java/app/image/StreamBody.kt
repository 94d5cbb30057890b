/*
 * Wraps an optional BufferedSource as an ImageSource. close and getSource share one lock, so once
 * close has run, every later getSource call fails with IllegalStateException.
 */
package app.image

import app.media2.ImageUtils
import app.ui.util.ContentType
import okio.BufferedSource

internal class StreamBody(private val source: BufferedSource?, private val contentType: ContentType) : ImageSource() {
    private var closed = false;

    override fun getContentType(): ContentType {
        return contentType;
    }

    @Synchronized
    override fun close() {
        closed = true;
        // A null source is not closed, but the closed flag is still set.
        source?.let { ImageUtils.closeQuietly(it) };
    }

    @Synchronized
    override fun getSource(): BufferedSource {
        check(!closed) { "closed" };
        // There is no backing file to reopen a missing source from.
        return source ?: throw NullPointerException();
    }
}
