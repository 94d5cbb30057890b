/*
 * Implements a set of no-argument actions behind one callable type, each selected by the integer
 * passed at construction and cast from the untyped target. Most actions are short reads or writes.
 * Two are longer: action 6 is a full bitmap decode that samples, scales and applies EXIF
 * orientation, and action 7 rasterizes an SVG document onto a bitmap. Both return a
 * DrawableResult. Each branch relies on the target being of the type it casts to; any other type
 * throws ClassCastException.
 */
package app.ui

import android.app.ActivityManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.RectF
import android.graphics.drawable.BitmapDrawable
import android.util.Log
import androidx.media3.common.C
import androidx.media3.exoplayer.ExoPlayer
import app.buffer.SourceInputStream
import app.catalog.SyncProgress
import app.compose.ComposeUtils
import app.compose.EmptyMarker
import app.data.query.SvgParser
import app.exif.ExifReader
import app.guide.GuideViewModel
import app.guide.SourceBuffers
import app.home.ToggleState
import app.image.BufferedFetcher
import app.image.DrawableResult
import app.image.ExifInputStream
import app.image.ExifOrientation
import app.image.ImagePaints
import app.image.ResourceImageSource
import app.image.SupportedMimeTypes
import app.image.SvgSourceHolder
import app.loader.ImageRequestHolder
import app.media2.ImageUtils
import app.metadata.SourceMetadata
import app.recording.TimeshiftBuffer
import app.stream.ErrorCapture
import app.svg.SvgDefaults
import app.svg.SvgLength
import app.svg.SvgRect
import app.svg.SvgRenderState
import app.svg.SvgStyle
import app.sync2.CustomGroupSyncRepository
import app.sync2.TmdbRepository
import app.units.SizeMode
import app.value.FloatSupplier
import app.viewstate.ViewStateHolder
import java.util.Stack
import java.util.concurrent.atomic.AtomicLong
import kotlin.math.roundToInt

/**
 * Runs one of several no-argument actions on [target]; [`$id`] selects the action.
 */
class DispatchTask(
    @JvmField val `$id`: Int,
    @JvmField val target: Any?,
) : () -> Any? {
    /**
     * Every branch returns its own value, so the result type depends entirely on the selector.
     * Selectors 13 and above fall through to the poster-cache branch.
     */
    override fun invoke(): Any? {
        when (`$id`) {
            0 -> {
                // Runs a bounds-only decode: no pixels are allocated, and the returned options
                // carry only outWidth, outHeight and outMimeType.
                val options = BitmapFactory.Options()
                options.inJustDecodeBounds = true
                val bufferedFetcher = target as ImageRequestHolder
                val peeked = bufferedFetcher.source.file().peek()
                SourceInputStream(peeked, 1).use {
                    BitmapFactory.decodeStream(it, null, options)
                }
                return options
            }

            1 -> {
                (target as ViewModelHolder).signal.setValue(null)
                return Unit
            }

            2 -> {
                val toggleState = target as ToggleState
                // Copies the pending toggle value into the current one.
                toggleState.current = toggleState.next
                return Unit
            }

            3 -> {
                val player = target as ExoPlayer
                // Re-enables the video track type while keeping all other track selection
                // parameters as they were.
                player.trackSelectionParameters = player.trackSelectionParameters
                    .buildUpon()
                    .setTrackTypeDisabled(C.TRACK_TYPE_VIDEO, false)
                    .build()
                return Unit
            }

            4 -> {
                // Unboxes whatever Number the supplier yields to a Float, so Int or Double
                // suppliers also work.
                return ((target as FloatSupplier).get() as Number).toFloat()
            }

            5 -> {
                return (target as ViewStateHolder).request.value
            }

            6 -> {
                // The decode happens in two passes over one buffered source. The first pass reads
                // only the header through peek() to get size and MIME type. The final pass reads
                // the buffered source itself.
                val options = BitmapFactory.Options()
                val fetcher = target as BufferedFetcher
                val imageSource = fetcher.source
                val errorCapture = ErrorCapture(imageSource.file())
                val buffered = SourceBuffers.buffer(errorCapture)
                options.inJustDecodeBounds = true
                BitmapFactory.decodeStream(SourceInputStream(buffered.peek(), 1), null, options)
                // BitmapFactory can finish a read without throwing, so any error recorded by
                // errorCapture during the read is rethrown here, before the header values are
                // trusted.
                errorCapture.error?.let { throw it }
                options.inJustDecodeBounds = false
                val paint = ImagePaints.paint
                val mimeType = options.outMimeType
                val ordinal = fetcher.callback.ordinal
                // Callback ordinal 0 skips EXIF. Ordinal 1 reads EXIF only for MIME types listed
                // in SupportedMimeTypes. Ordinal 2 always reads it. Any other ordinal throws.
                val exifOrientation = when {
                    ordinal == 0 -> ExifOrientation.IDENTITY
                    ordinal != 1 && ordinal != 2 -> throw NoWhenBranchMatchedException()
                    ordinal == 1 && (mimeType == null || !SupportedMimeTypes.types.contains(mimeType)) ->
                        ExifOrientation.IDENTITY

                    else -> {
                        val exifReader =
                            ExifReader(ExifInputStream(SourceInputStream(buffered.peek(), 1)))
                        val flipAttribute = exifReader.findAttribute("Orientation")
                        val flipValue = if (flipAttribute != null) {
                            try {
                                flipAttribute.toInt(exifReader.byteOrder)
                            } catch (e: NumberFormatException) {
                                1
                            }
                        } else {
                            1
                        }
                        // EXIF orientations 2, 4, 5 and 7 are the mirrored ones. A missing or
                        // non-numeric tag is treated as 1, which means no flip and no rotation.
                        val isFlipped = flipValue == 2 || flipValue == 7 || flipValue == 4 || flipValue == 5
                        val rotationAttribute = exifReader.findAttribute("Orientation")
                        val rotationValue = if (rotationAttribute != null) {
                            try {
                                rotationAttribute.toInt(exifReader.byteOrder)
                            } catch (e: NumberFormatException) {
                                1
                            }
                        } else {
                            1
                        }
                        // Maps the orientation to clockwise rotation. For example, 6 gives 90 and
                        // 8 gives 270. Value 7 gives a flip plus 90, and value 1 gives no
                        // rotation.
                        val rotationDegrees = when (rotationValue) {
                            3, 4 -> 180
                            5, 8 -> 270
                            6, 7 -> 90
                            else -> 0
                        }
                        ExifOrientation(isFlipped, rotationDegrees)
                    }
                }
                errorCapture.error?.let { throw it }
                options.inMutable = false
                val imageOptions = fetcher.options
                val colorSpace = imageOptions.colorSpace
                if (colorSpace != null) {
                    options.inPreferredColorSpace = colorSpace
                }
                options.inPremultiplied = imageOptions.premultiplied
                val rotationDegrees = exifOrientation.rotationDegrees
                var config = imageOptions.config
                val isFlipped = exifOrientation.isFlipped
                // A flipped or rotated image is redrawn onto a software Canvas later. A HARDWARE
                // bitmap cannot be drawn there, so a null or HARDWARE config is replaced with
                // ARGB_8888.
                if ((isFlipped || rotationDegrees > 0) && (config == null || config == Bitmap.Config.HARDWARE)) {
                    config = Bitmap.Config.ARGB_8888
                }

                // RGB_565 has no alpha channel, so it is only chosen for JPEG sources, and only
                // when the caller allows it.
                if (imageOptions.allowRgb565 && config == Bitmap.Config.ARGB_8888 && options.outMimeType == "image/jpeg") {
                    config = Bitmap.Config.RGB_565
                }

                // A source whose native config is RGBA_F16 keeps that precision, unless the caller
                // explicitly asked for HARDWARE.
                options.inPreferredConfig =
                    if (options.outConfig == Bitmap.Config.RGBA_F16 && config != Bitmap.Config.HARDWARE) {
                        Bitmap.Config.RGBA_F16
                    } else {
                        config
                    }
                val metadata = imageSource.metadata()
                val context = imageOptions.context
                val sizeMode = imageOptions.sizeMode
                // In ORIGINAL size mode, a resource image is scaled from its resource density to
                // the display density, and there is no subsampling.
                if (metadata is ResourceImageSource && sizeMode == SizeMode.ORIGINAL) {
                    options.inSampleSize = 1
                    options.inScaled = true
                    options.inDensity = metadata.density
                    options.inTargetDensity = context.resources.displayMetrics.densityDpi
                } else if (options.outWidth > 0 && options.outHeight > 0) {
                    // Source dimensions as displayed, i.e. swapped for quarter-turn rotations.
                    val srcWidth =
                        if (rotationDegrees != 90 && rotationDegrees != 270) options.outWidth else options.outHeight
                    val srcHeight =
                        if (rotationDegrees != 90 && rotationDegrees != 270) options.outHeight else options.outWidth
                    val scale = imageOptions.scale
                    val dstWidth = if (sizeMode == SizeMode.ORIGINAL) {
                        srcWidth
                    } else {
                        ImageUtils.resolveSizeLimit(sizeMode.widthPx, scale)
                    }

                    val dstHeight = if (sizeMode == SizeMode.ORIGINAL) {
                        srcHeight
                    } else {
                        ImageUtils.resolveSizeLimit(sizeMode.heightPx, scale)
                    }

                    // The sample size must be a power of two. Example: a 4000x3000 source with a
                    // 1000x1000 target gives highestOneBit(4)=4 and highestOneBit(3)=2. Scale
                    // ordinal 0 picks the smaller value, 2, and ordinal 1 picks the larger, 4.
                    val highestOneBit = Integer.highestOneBit(srcWidth / dstWidth)
                    val highestOneBit2 = Integer.highestOneBit(srcHeight / dstHeight)
                    var sampleSize = when (scale.ordinal) {
                        0 -> Math.min(highestOneBit, highestOneBit2)
                        1 -> Math.max(highestOneBit, highestOneBit2)
                        else -> throw NoWhenBranchMatchedException()
                    }
                    // A source smaller than the target makes the integer division 0, so
                    // highestOneBit returns 0. Clamping to 1 keeps the sample size valid.
                    if (sampleSize < 1) {
                        sampleSize = 1
                    }

                    options.inSampleSize = sampleSize
                    // These are the remaining scale factors after subsampling. Continuing the
                    // example with sample size 2: 1000/2000=0.5 and 1000/1500≈0.667. Ordinal 0
                    // takes the larger (fill), ordinal 1 the smaller (fit).
                    val d2 = dstWidth / (srcWidth / sampleSize.toDouble())
                    val d4 = dstHeight / (srcHeight / sampleSize.toDouble())
                    var percent = when (scale.ordinal) {
                        0 -> Math.max(d2, d4)
                        1 -> Math.min(d2, d4)
                        else -> throw NoWhenBranchMatchedException()
                    }

                    // When upscaling is disallowed, the factor is capped at 1.0, so a small image
                    // is decoded at its sampled size.
                    if (imageOptions.disallowUpscale && percent > 1.0) {
                        percent = 1.0
                    }

                    // An exact 1.0 turns density scaling off, so BitmapFactory decodes at the
                    // sampled size unchanged.
                    val isUnscaled = percent == 1.0
                    options.inScaled = !isUnscaled
                    if (!isUnscaled) {
                        if (percent > 1.0) {
                            // BitmapFactory scales by inTargetDensity/inDensity. Pinning one side
                            // to Int.MAX_VALUE keeps the most precision in that ratio. With factor
                            // 0.667, the target density becomes about two thirds of Int.MAX_VALUE.
                            options.inDensity = (Int.MAX_VALUE / percent).roundToInt()
                            options.inTargetDensity = Int.MAX_VALUE
                        } else {
                            options.inDensity = Int.MAX_VALUE
                            options.inTargetDensity = (Int.MAX_VALUE * percent).roundToInt()
                        }
                    }
                } else {
                    options.inSampleSize = 1
                    options.inScaled = false
                }
                // use closes the buffered source after the full decode, so it cannot be read again
                // after this point.
                val decoded = buffered.use {
                    BitmapFactory.decodeStream(SourceInputStream(it, 1), null, options)
                }
                errorCapture.error?.let { throw it }
                // BitmapFactory reports undecodable data by returning null rather than throwing,
                // so null is turned into an exception here.
                if (decoded == null) {
                    throw IllegalStateException("BitmapFactory returned a null bitmap. Often this means BitmapFactory could not decode the image data read from the input source (e.g. network, disk, or memory) as it's not encoded as a valid image format.")
                }
                var bitmap: Bitmap = decoded
                // Sets the bitmap density to the display density so the drawable is sized in
                // display pixels.
                bitmap.density = context.resources.displayMetrics.densityDpi
                if (isFlipped || rotationDegrees > 0) {
                    // The matrix mirrors first and then rotates, both about the bitmap centre. The
                    // order matters, because a rotated mirror differs from a mirrored rotation.
                    val matrix = Matrix()
                    val centerX = bitmap.width / 2.0f
                    val centerY = bitmap.height / 2.0f
                    if (isFlipped) {
                        matrix.postScale(-1.0f, 1.0f, centerX, centerY)
                    }

                    if (rotationDegrees > 0) {
                        matrix.postRotate(rotationDegrees.toFloat(), centerX, centerY)
                    }

                    // Maps the bitmap bounds through the matrix. If the transformed bounds do not
                    // start at the origin, translating by minus their top-left moves the result
                    // back into the new bitmap's area.
                    val rect = RectF(0.0f, 0.0f, bitmap.width.toFloat(), bitmap.height.toFloat())
                    matrix.mapRect(rect)
                    val left = rect.left
                    if (left != 0.0f || rect.top != 0.0f) {
                        matrix.postTranslate(-left, -rect.top)
                    }

                    // A quarter-turn swaps the output dimensions. For example, a 400x300 decode
                    // rotated 90 degrees needs a 300x400 target.
                    val transformed = if (rotationDegrees != 90 && rotationDegrees != 270) {
                        Bitmap.createBitmap(
                            bitmap.width,
                            bitmap.height,
                            bitmap.config ?: Bitmap.Config.ARGB_8888
                        )
                    } else {
                        Bitmap.createBitmap(
                            bitmap.height,
                            bitmap.width,
                            bitmap.config ?: Bitmap.Config.ARGB_8888
                        )
                    }

                    Canvas(transformed).drawBitmap(bitmap, matrix, paint)
                    // The untransformed decode is recycled as soon as it has been drawn, because
                    // only the transformed copy is returned.
                    bitmap.recycle()
                    bitmap = transformed
                }

                // The result is flagged whenever subsampling or density scaling was applied,
                // meaning the bitmap is not at the source's full resolution.
                val isSampled = options.inSampleSize > 1 || options.inScaled
                return DrawableResult(BitmapDrawable(context.resources, bitmap), isSampled)
            }

            7 -> {
                val holder = target as SvgSourceHolder
                // Parses the whole SVG file stream; a parse without a document root is rejected
                // just below.
                val parser = holder.source.file().use { SvgParser.parse(it.inputStream()) }
                val document = parser.document ?: throw IllegalArgumentException("SVG document is empty")
                val viewBox = document.viewBox
                val rectF = if (viewBox == null) {
                    null
                } else {
                    RectF(viewBox.left, viewBox.top, viewBox.getRight(), viewBox.getBottom())
                }

                val width: Float
                val height: Float
                // The intrinsic size comes from the viewBox only when the holder asks for it and a
                // viewBox exists. Otherwise it comes from the parser's computed bounds.
                if (holder.useViewBox && rectF != null) {
                    width = rectF.width()
                    height = rectF.height()
                } else {
                    width = parser.bounds().width
                    height = parser.bounds().height
                }

                val options = holder.options
                val scale = options.scale
                val sizeMode = options.sizeMode
                // In ORIGINAL mode, a missing or non-positive intrinsic dimension falls back to
                // 512 pixels.
                val pair = if (sizeMode == SizeMode.ORIGINAL) {
                    Pair(if (width > 0.0f) width else 512.0f, if (height > 0.0f) height else 512.0f)
                } else {
                    Pair(
                        SourceMetadata.toPixels(sizeMode.widthPx, scale),
                        SourceMetadata.toPixels(sizeMode.heightPx, scale)
                    )
                }

                val bitmapWidth: Int
                val bitmapHeight: Int
                // Keeps the aspect ratio. Example: a 100x50 SVG with a 300x300 target gives
                // factors 3 and 6. Ordinal 0 takes 6, giving 600x300; ordinal 1 takes 3, giving
                // 300x150.
                if (width > 0.0f && height > 0.0f) {
                    val widthPercent = pair.first / width
                    val heightPercent = pair.second / height
                    val multiplier = when (options.scale.ordinal) {
                        0 -> Math.max(widthPercent, heightPercent)
                        1 -> Math.min(widthPercent, heightPercent)
                        else -> throw NoWhenBranchMatchedException()
                    }

                    bitmapWidth = (multiplier * width).toInt()
                    bitmapHeight = (multiplier * height).toInt()
                } else {
                    bitmapWidth = pair.first.roundToInt()
                    bitmapHeight = pair.second.roundToInt()
                }

                // Without a viewBox, the SVG would not scale to the bitmap. Adding one that
                // matches the intrinsic size, then setting width and height to 100%, stretches the
                // content over the whole canvas.
                if (rectF == null && width > 0.0f && height > 0.0f) {
                    document.viewBox = SvgRect(0.0f, 0.0f, width, height)
                }

                document.width = SvgLength.parse("100%")
                document.height = SvgLength.parse("100%")
                val config = options.config
                // A HARDWARE bitmap cannot be a Canvas target, so a null or HARDWARE config falls
                // back to ARGB_8888.
                val bitmap = Bitmap.createBitmap(
                    bitmapWidth,
                    bitmapHeight,
                    if (config == null || config == Bitmap.Config.HARDWARE) Bitmap.Config.ARGB_8888 else config
                )
                if (options.extras.map["coil#css"] != null) {
                    throw ClassCastException()
                }

                val canvas = Canvas(bitmap)
                val svgRect = SvgRect(0.0f, 0.0f, canvas.width.toFloat(), canvas.height.toFloat())
                val svgRenderState = SvgRenderState()
                svgRenderState.canvas = canvas
                // Fixes the output resolution at 96 DPI, which is the resolution absolute SVG
                // units are resolved against.
                svgRenderState.outputDPI = 96.0f
                svgRenderState.parser = parser
                val root = parser.document
                if (root == null) {
                    Log.w("SVGAndroidRenderer", "Nothing to render. Document is empty.")
                } else {
                    val rootViewBox = root.viewBox
                    val preserveAspectRatio = root.preserveAspectRatio
                    svgRenderState.style = SvgStyle()
                    svgRenderState.styleStack = Stack()
                    // The base style starts from the defaults with no fill and not visible. A copy
                    // is pushed as the bottom of the style stack, and the root's own visibility
                    // then overrides the live style.
                    svgRenderState.applyStyle(svgRenderState.style, SvgDefaults.defaultStyle())
                    val style = svgRenderState.style
                    style.fill = null
                    style.visible = false
                    svgRenderState.styleStack.push(SvgStyle(style))
                    svgRenderState.stateStack = Stack()
                    svgRenderState.matrixStack = Stack()
                    val visible = root.visible
                    if (visible != null) {
                        svgRenderState.style.visible = visible
                    }

                    // beginRender must come before any length is resolved or the root is rendered,
                    // and endRender closes it afterwards.
                    svgRenderState.beginRender()
                    val svgRect2 = SvgRect(svgRect)
                    val width2 = root.width
                    if (width2 != null) {
                        // The root's width and height are resolved against the canvas size.
                        // Because they were set to 100% above, they normally equal the full bitmap
                        // dimensions.
                        svgRect2.width = width2.resolve(svgRenderState, svgRect2.width)
                    }

                    val height2 = root.height
                    if (height2 != null) {
                        svgRect2.height = height2.resolve(svgRenderState, svgRect2.height)
                    }

                    svgRenderState.renderRoot(root, svgRect2, rootViewBox, preserveAspectRatio)
                    svgRenderState.endRender()
                }

                val resources = options.context.resources
                // The SVG result is always flagged true, because it is rasterized at a computed
                // size rather than decoded at a native size.
                return DrawableResult(BitmapDrawable(resources, bitmap), true)
            }

            8 -> {
                val handle = target as SyncProgress
                // Returns progress as a fraction from 0 to 1. A total of zero or less gives 0
                // instead of dividing by zero.
                return if (handle.totalSteps > 0) {
                    handle.completedSteps.toFloat() / handle.totalSteps.toFloat()
                } else {
                    0.0f
                }
            }

            9 -> {
                val controller = (target as GuideViewModel).playerController
                // The channel id is exposed while the controller is active. When it is inactive,
                // the id is exposed only if the player still has a current media item; otherwise
                // the state holds null.
                val channelId = controller.currentChannelId
                var value: Any? = null
                if (channelId != null) {
                    if (!controller.isActive()) {
                        if (controller.player?.currentMediaItem != null) {
                            value = channelId
                        }
                    } else {
                        value = channelId
                    }
                }
                return ComposeUtils.stateOf(value, EmptyMarker.policy)
            }

            10 -> {
                return (target as AtomicLong).get()
            }

            11 -> {
                val handle2 = target as TimeshiftBuffer
                val systemService = handle2.context.getSystemService("activity") as? ActivityManager
                // Without an ActivityManager, the memory class is taken as 128, which selects the
                // middle tier.
                val memoryClass = systemService?.memoryClass ?: 128

                // Chooses a byte budget by memory class: 256 or more gives 96 MiB (100663296
                // bytes), 128 or more gives 48 MiB, and anything lower gives 16 MiB.
                return if (memoryClass >= 256) {
                    96L shl 20
                } else if (memoryClass >= 128) {
                    48L shl 20
                } else {
                    16L shl 20
                }
            }

            12 -> {
                val customGroupSyncRepository = target as CustomGroupSyncRepository
                // Nothing is written or emitted while a refresh is in progress.
                if (!customGroupSyncRepository.isRefreshing) {
                    val preferences = customGroupSyncRepository.appPreferences.preferences
                    val j = System.currentTimeMillis()
                    val editor = preferences.bootPrefs.edit()
                    val settingsPrefs = preferences.settingsPrefs
                    // When both stores are the same object, one editor is shared, so the write is
                    // applied exactly once.
                    val settingsEditor = if (settingsPrefs === preferences.bootPrefs) editor else settingsPrefs.edit()
                    // The key is written to whichever store it is routed to.
                    val target = if (preferences.prefsFor("remote_settings_changed_at") === preferences.bootPrefs) {
                        editor
                    } else {
                        settingsEditor
                    }
                    target.putLong("remote_settings_changed_at", j)
                    // The boot editor is always applied. The settings editor is applied separately
                    // only when it is a different editor.
                    editor.apply()
                    if (settingsEditor !== editor) {
                        settingsEditor.apply()
                    }

                    // Signals observers that remote settings changed, after the timestamp has been
                    // queued for writing.
                    customGroupSyncRepository.changes.tryEmit(Unit)
                }
                return Unit
            }

            else -> {
                val tmdbRepository = target as TmdbRepository
                // runCatching swallows any failure while loading, so the in-memory cache may end
                // up partly filled.
                runCatching {
                    val cache = tmdbRepository.appPreferences.sharedPreferences
                        .getString("tmdb_poster_url_cache", "")
                    // Each line holds a key and a URL separated by a tab.
                    for (str in (cache ?: "").lineSequence()) {
                        val indexOf = str.indexOf('\t')
                        // Lines without a tab, or with a tab at position 0, are skipped.
                        // Everything after the first tab becomes the value, even if it contains
                        // further tabs.
                        if (indexOf > 0) {
                            val map = tmdbRepository.imdbCache
                            val substring = str.substring(0, indexOf)
                            val substring2 = str.substring(indexOf + 1)
                            map.put(substring, substring2)
                        }
                    }
                }
                return Unit
            }
        }
    }
}
