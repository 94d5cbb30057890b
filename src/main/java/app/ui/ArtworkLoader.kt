/*
 * A Coil decoder that first reads only the image bounds, so no pixels are allocated. It checks
 * those bounds against the factory's DimensionLimit, in both orientations. If the check fails, the
 * request is rewritten to a smaller FIT size before the factory's BitmapFactoryDecoder does the
 * real decode. The resulting bitmap is then checked again against maxDimension and maxPixels from
 * the same limits.
 */
package app.ui

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.BitmapDrawable
import coil.ImageLoader
import coil.decode.DecodeResult
import coil.decode.Decoder
import coil.fetch.SourceResult
import coil.request.Options
import coil.size.Dimension
import app.units.Scale
import coil.size.Size
import kotlinx.coroutines.runInterruptible
import kotlin.math.sqrt

/**
 * Decodes artwork through the bitmap decoder. When the source bounds would
 * exceed the configured limits, the requested size is shrunk first; decoded
 * bitmaps that still exceed the limits are rejected.
 */
internal class ArtworkLoader(
    private val request: Options,
    private val loaderConfig: ArtworkLoaderFactory,
    private val result: SourceResult,
    private val callback: ImageLoader,
) : Decoder {
    override suspend fun decode(): DecodeResult? {
        // peek() reads ahead without consuming the buffered source, so the delegate decoder later
        // still sees the whole stream. runInterruptible lets cancellation interrupt this blocking
        // read.
        val original = runInterruptible {
            BitmapFactory.Options().apply {
                inJustDecodeBounds = true
                BitmapFactory.decodeStream(result.source.source().peek().inputStream(), null, this)
            }
        }
        // BitmapFactory leaves outWidth and outHeight at -1 when the bounds cannot be decoded,
        // which this check turns into an error.
        if (original.outWidth <= 0 || original.outHeight <= 0) {
            error("Invalid artwork dimensions")
        }
        // Only pixel dimensions yield a number; any other dimension becomes null and is passed on
        // as null.
        val requestedWidth = (request.size.width as? Dimension.Pixels)?.px
        val requestedHeight = (request.size.height as? Dimension.Pixels)?.px
        val limit = loaderConfig.limits
        var decodeRequest = request
        // The second call swaps the source width and height, so the request is shrunk if either
        // orientation fails the limit.
        if (
            DimensionLimit.exceedsLimit(
                requestedWidth, requestedHeight, request.scale == Scale.FILL, !request.allowInexactSize, limit, original.outWidth, original.outHeight,
            ) ||
            DimensionLimit.exceedsLimit(
                requestedWidth, requestedHeight, request.scale == Scale.FILL, !request.allowInexactSize, limit, original.outHeight, original.outWidth,
            )
        ) {
            val maxEdge = limit.maxDimension
            // For example, if maxDimension were 4000 and maxPixels 4,000,000, an unsized request
            // becomes 4000x4000. The scale is then sqrt(4e6/16e6) = 0.5, giving 2000x2000.
            val width = (requestedWidth ?: maxEdge).coerceIn(1, maxEdge)
            val height = (requestedHeight ?: maxEdge).coerceIn(1, maxEdge)
            val scale = kotlin.math.min(
                1.0,
                sqrt(limit.maxPixels.toDouble() / (width.toDouble() * height)),
            )
            // FIT with an inexact size lets the delegate decode at or below this box instead of
            // filling it.
            decodeRequest = request.copy(
                size = Size(
                    Dimension.Pixels((width * scale).toInt().coerceAtLeast(1)),
                    Dimension.Pixels((height * scale).toInt().coerceAtLeast(1)),
                ),
                scale = Scale.FIT,
                allowInexactSize = true,
            )
        }
        // A null result from the delegate is passed straight through.
        val fetchResult = loaderConfig.decoder.create(result, decodeRequest, callback).decode() ?: return null
        val decoded: Bitmap? = (fetchResult.drawable as BitmapDrawable).bitmap
        if (decoded != null) {
            // The pixel product is computed in Long so large sides cannot overflow Int before
            // being compared with maxPixels.
            if (
                decoded.width <= 0 ||
                decoded.height <= 0 ||
                decoded.width > limit.maxDimension ||
                decoded.height > limit.maxDimension ||
                decoded.width.toLong() * decoded.height.toLong() > limit.maxPixels
            ) {
                error("Decoded artwork exceeds safe dimensions")
            }
        }
        return fetchResult
    }
}
