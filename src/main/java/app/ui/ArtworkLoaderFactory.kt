package app.ui

import coil.ImageLoader
import coil.decode.BitmapFactoryDecoder
import coil.decode.Decoder
import coil.decode.ExifOrientationPolicy
import coil.fetch.SourceResult
import coil.request.Options

/**
 * Creates [ArtworkLoader]s backed by a bitmap decoder that allows fewer
 * parallel decodes on small form factors.
 */
internal class ArtworkLoaderFactory(smallFormFactor: Boolean) : Decoder.Factory {
    val limits = DimensionLimit(smallFormFactor)

    /**
     * Limits parallel decodes to 2 on small form factors and to 4 otherwise.
     */
    val decoder = BitmapFactoryDecoder.Factory(
        if (smallFormFactor) 2 else 4,
        ExifOrientationPolicy.RESPECT_PERFORMANCE,
    )

    override fun create(
        result: SourceResult,
        options: Options,
        imageLoader: ImageLoader,
    ): Decoder = ArtworkLoader(options, this, result, imageLoader)
}
