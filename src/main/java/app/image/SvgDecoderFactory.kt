/*
 * Decides whether a request holds SVG and, if it does, returns an SvgDecoder for its source;
 * otherwise it returns null. A request counts as SVG when its declared MIME type matches, or when
 * its stream starts with the signature prefix and contains the tag within the first
 * CHECKED_START_BYTES bytes.
 */
package app.image

import app.fetch.ImageRequestHolder
import app.loader.StorageCallbacks
import coil.request.ImageOptions
import okio.BufferedSource
import okio.ByteString

class SvgDecoderFactory : ImageDecoderFactory {
    override fun create(
        sourceProvider: ImageRequestHolder,
        options: ImageOptions,
        callback: StorageCallbacks,
    ): Fetcher? {
        // The MIME check short-circuits, so the stream is inspected only when the type differs.
        val isSvg = sourceProvider.mimeType == SVG_MIMETYPE || run {
            val source = sourceProvider.source.getSource();
            // rangeEquals and indexOf buffer bytes without consuming them, so the decoder still
            // reads from the first byte.
            source.rangeEquals(0L, SvgSignatures.prefix) && source.indexOfBytes(SvgSignatures.tag, 0L, CHECKED_START_BYTES) != -1L;
        };
        if (!isSvg) return null;
        return SvgDecoder(sourceProvider.source, options, enabled);
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true;
        // enabled is always true, so any two instances compare equal.
        return other is SvgDecoderFactory && enabled == other.enabled;
    }

    override fun hashCode(): Int {
        return enabled.hashCode();
    }

    companion object {
        const val SVG_MIMETYPE = "image/svg+xml";
        const val CHECKED_START_BYTES = 1024L;

        // Finds the whole byte sequence so that it ends before toIndex.
        private fun BufferedSource.indexOfBytes(bytes: ByteString, fromIndex: Long, toIndex: Long): Long {
            require(bytes.size > 0) { "bytes is empty" };
            val firstByte = bytes[0];
            // Example: toIndex 1024 and a 4-byte pattern give lastIndex 1020, so a match can start
            // at most at 1019.
            val lastIndex = toIndex - bytes.size;
            var currentIndex = fromIndex;
            while (currentIndex < lastIndex) {
                currentIndex = indexOf(firstByte, currentIndex, lastIndex);
                // -1 means the first byte does not occur before lastIndex, which also ends the
                // search.
                if (currentIndex == -1L || rangeEquals(currentIndex, bytes)) {
                    return currentIndex;
                }
                currentIndex++;
            }
            return -1L;
        }
    }

    val enabled: Boolean = true;
}
