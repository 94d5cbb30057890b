/*
 * Provides Compose screens and widgets (activation and website prompts, picker and server dialogs,
 * list panels, buttons, rows, cards, selection handles) plus helpers for bitmaps, cached vector
 * icons, text ellipsis offsets, HTTP header merging and byte comparison. Most composables fold
 * each argument's change state into a dirty bitmask and skip their body when every slot reports
 * equal and composer.C() agrees. They keep objects by comparing composer.L() with the M.l_2.a
 * marker and end by storing a restart object on composer.u(). ActivationContent and WebsitePrompt
 * build on drawStatusChip and InfoCard, and the dialogs open through F5.g_2.e. Shared mutable
 * state is the icon cache fields and the scratch bitmap kept on E3.a_2.
 */
package app.ui.compose

import A.P_2
import H1.Y_2
import M.X0_2
import R3.N_2
import R3.Q_2
import R4.j_2
import Y.n_2
import app.detail.E_2
import activation.ActivationAction
import activation.ActivationFocusEffect
import activation.ActivationRestart
import activation.ActivationState
import activation.OfferFocusEffect
import activation.PromptFocusEffect
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.text.Layout
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.AndroidCompositionLocals_androidKt
import androidx.media3.common.PlaybackException
import app.catalog.Category
import controls.FocusForwarder
import f0.L_2
import f0.T_2
import f0.h_2
import f0.v_2
import filters.MultiSelectDialogRestart
import grouping.FocusNotifyEffect
import grouping.GroupPickerRestart
import app.playlist.GroupRow
import java.io.IOException
import java.util.Locale
import kotlin.math.ceil
import license.ActivationInfo
import license.ActivationStatus
import links.AppLinks
import menu.OptionButtonRestart
import o3.r_2
import screens.ButtonRestart
import screens.CallbackAction
import screens.ChangedOnlyRestart
import screens.DialogContent
import screens.FocusBlockingHierarchyListener
import screens.FocusChangeCallback
import screens.FocusRequestEffect
import screens.FocusRequestRestart
import screens.FocusedCallbackEffect
import screens.InitialFocusEffect
import screens.ListItemRestart
import screens.ListKeyHandler
import screens.ListPanelRestart
import screens.OpenUrlAction
import screens.RecordingDialogRestart
import screens.ScheduleDialogContent
import screens.ScrollToIndexEffect
import screens.ScrollToSelectedEffect
import screens.SelectableListContent
import servers.ServerDialogContent
import servers.ServerDialogRestart
import settings.ServerConfig
import app.theme.ColorSchemes
import app.theme.ThemeColors
import app.theme.ThemeDefaults
import app.layout.Z_2
import app.layout.i_2
import app.layout.t_2
import v.B_2
import widgets.ActionButtonRestart
import widgets.CheckRowRestart
import widgets.CountRowRestart
import widgets.FocusStateCallback
import widgets.InfoCardRestart
import widgets.ProgressLayoutBlock
import widgets.StateReader
import x0.k0_2
import y0.R0_2
import y0.i0_2

@JvmField
val VERSION_CODE: Int = 66305

@JvmField
var sharedInstance: C.x_2? = null

/**
 * Returns either the drawable's own bitmap object or a newly allocated one. A null or HARDWARE
 * config is replaced by ARGB_8888 both in the fast-path comparison and in the allocation, so a
 * newly created result is never a HARDWARE bitmap. When size equals W1.g_2.c, the drawable's own
 * pixel size is the target. Otherwise size.a and size.b are first converted with Y1.e_2.d using
 * scale, and k5.d_2.p turns source and target sizes into a multiplier.
 */
fun drawableToBitmap(drawable: Drawable, config: Bitmap.Config?, size: W1.g_2, scale: W1.f_2, allowInexactSize: Boolean): Bitmap {
    // Fast path for bitmap drawables.
    if (drawable is BitmapDrawable) {
        val bitmap = drawable.bitmap
        // The fast path applies only when the existing bitmap's config already equals the
        // effective config. For example, config null with an ARGB_8888 bitmap qualifies, while
        // config RGB_565 with an ARGB_8888 bitmap falls to the slow path.
        if (bitmap.config == (if (config != null && config != Bitmap.Config.HARDWARE) config else Bitmap.Config.ARGB_8888)) {
            // Fast path for valid bitmap configs.
            if (allowInexactSize) {
                // With allowInexactSize, the drawable's own bitmap is returned whatever its size.
                // The caller then shares that object with the drawable and gets no copy.
                return bitmap
            }

            val original = W1.g_2.c
            // The comparison is against exactly 1.0. Any other multiplier, however close, sends
            // the call to the slow path, which redraws into a new bitmap.
            if (k5.d_2.p(
                    bitmap.width,
                    bitmap.height,
                    if (size == original) bitmap.width else Y1.e_2.d(size.a, scale),
                    if (size == original) bitmap.height else Y1.e_2.d(size.b, scale),
                    scale
                ) == 1.0
            ) {
                // Fast path for unscaled Bitmaps.
                return bitmap
            }
        }
    }

    // Slow path for all other Drawables, or Drawables where `allowInexactSize == false`.
    val mutableDrawable = drawable.mutate()
    // The later bounds change and draw act on the object returned by mutate(), not directly on the
    // drawable argument.
    val bitmapDrawable = mutableDrawable as? BitmapDrawable
    // For bitmap drawables the bitmap's pixel width wins over the intrinsic width. Other drawables
    // report intrinsic sizes, which are -1 when they have none.
    var drawableWidth = bitmapDrawable?.bitmap?.width ?: mutableDrawable.intrinsicWidth
    if (drawableWidth <= 0) {
        // Zero or negative sizes fall back to 512. A drawable with no intrinsic size and target
        // W1.g_2.c therefore yields 512 by 512 when the multiplier is 1.0.
        drawableWidth = 512
    }
    var drawableHeight = bitmapDrawable?.bitmap?.height ?: mutableDrawable.intrinsicHeight
    if (drawableHeight <= 0) {
        drawableHeight = 512
    }

    val original = W1.g_2.c
    val multiplier = k5.d_2.p(
        drawableWidth,
        drawableHeight,
        if (size == original) drawableWidth else Y1.e_2.d(size.a, scale),
        if (size == original) drawableHeight else Y1.e_2.d(size.b, scale),
        scale
    )
    // Each output side is the source side times the multiplier, passed through E3.a_2.c0. For
    // example, width 200, height 100 and multiplier 0.5 give inputs of 100.0 and 50.0.
    val outputWidth = E3.a_2.c0(drawableWidth * multiplier)
    val outputHeight = E3.a_2.c0(multiplier * drawableHeight)

    // Uses the same null or HARDWARE to ARGB_8888 substitution as the fast-path check, so both
    // paths agree on the effective config.
    val result = Bitmap.createBitmap(
        outputWidth,
        outputHeight,
        if (config == null || config == Bitmap.Config.HARDWARE) Bitmap.Config.ARGB_8888 else config
    )

    // Temporarily set the drawable's bounds to 0, 0, outputWidth, outputHeight while we're drawing it into
    // the bitmap. Failing to do this will cause the drawable to render at an incorrect size.
    val oldBounds = mutableDrawable.bounds
    // The four edges are copied into locals before setBounds, because bounds returns the
    // drawable's live Rect, which setBounds can change in place.
    val oldLeft = oldBounds.left
    val oldTop = oldBounds.top
    val oldRight = oldBounds.right
    val oldBottom = oldBounds.bottom
    mutableDrawable.setBounds(0, 0, outputWidth, outputHeight)
    mutableDrawable.draw(Canvas(result))
    // Putting the old bounds back leaves the drawable laid out as the caller had it before the
    // draw into the bitmap.
    mutableDrawable.setBounds(oldLeft, oldTop, oldRight, oldBottom)

    return result
}

// ===== Кэширование иконок (избегаем создания каждый раз) =====

@JvmField
var cachedPrimaryIcon: l0.e_2? = null

@JvmField
var cachedSecondaryIcon: l0.e_2? = null

/**
 * Written by filledTvIcon on its first call; later calls return this same instance.
 */
@JvmField
var cachedTvIcon: l0.e_2? = null

/**
 * Written by roundedInfoIcon on its first call; later calls return this same instance.
 */
@JvmField
var cachedInfoIcon: l0.e_2? = null

@JvmField
var cachedTertiaryIcon: l0.e_2? = null

/**
 * Written by getRoundedVolumeUpIcon on its first call; later calls return this same instance.
 */
@JvmField
var cachedVolumeIcon: l0.e_2? = null

/**
 * Builds a P3.g_2 for functionClass and initialises it through Q0 with value parameters derived
 * from the class's leading declared parameters. Only the prefix of functionClass.q whose B()
 * returns 2 is used. isSuspend goes straight into the P3.g_2 constructor.
 */
fun createFunctionTypeDescriptor(functionClass: P3.c_2, isSuspend: Boolean): P3.g_2 {
    val result = P3.g_2(functionClass, null, 1, isSuspend)
    val thisReceiver = functionClass.s0()
    // The same p3.u_2.g value fills two of Q0's list arguments.
    val emptyList = p3.u_2.g
    val leadingParameters = ArrayList<Any?>()
    val declaredParameters = functionClass.q
    for (parameter in declaredParameters) {
        // This is break, not continue. B() values 2, 2, 1, 2 give two leading parameters, and the
        // later 2 is ignored.
        if ((parameter as Q_2).B() != 2) {
            break
        }
        leadingParameters.add(parameter)
    }

    // Items are read back as p3.y_2 pairs: a is the position and b the parameter. Each value
    // parameter therefore keeps its index within the prefix.
    val indexedParameters = p3.o_2.s1(leadingParameters)
    val valueParameters = ArrayList<Any?>(p3.p_2.m0(indexedParameters, 10))
    for (item in indexedParameters) {
        val indexed = item as p3.y_2
        val index = indexed.a
        val typeParameter = indexed.b as Q_2
        val typeName = typeParameter.getName().b()
        // Names come from the type parameter names. "T" becomes "instance", "E" becomes
        // "receiver", and anything else is lowercased, so "P1" becomes "p1".
        val parameterName = if (typeName == "T") {
            "instance"
        } else if (typeName == "E") {
            "receiver"
        } else {
            typeName.lowercase(Locale.ROOT)
        }
        // Each value parameter is created with result as its owner, which is why the descriptor is
        // constructed before this loop. Its type comes from typeParameter.j().
        valueParameters.add(
            U3.Q_2(
                result,
                null,
                index,
                S3.g_2.a,
                p4.f_2.e(parameterName),
                typeParameter.j(),
                false,
                false,
                false,
                null,
                N_2.c_3
            )
        )
    }
    // Q0 also receives j() of the element that p3.o_2.R0 picks from the whole declaredParameters
    // list. That element may lie outside the leading prefix used for the value parameters.
    result.Q0(
        null,
        thisReceiver,
        emptyList,
        emptyList,
        valueParameters,
        (p3.o_2.R0(declaredParameters) as Q_2).j(),
        4,
        R3.o_2.e
    )
    result.C = true
    return result
}

/**
 * Draws into a scratch bitmap shared through E3.a_2 and returns that same bitmap. Each call
 * therefore overwrites the pixels an earlier caller received. The bitmap, its canvas and the draw
 * scope are created lazily and kept in E3.a_2 fields between calls.
 */
fun renderDrawIntoCache(scope: c0.c_2, radius: Float): h_2 {
    // The radius is rounded up before doubling. Radius 3.2 gives ceil 4 and diameter 8, and radius
    // 0 gives 0.
    val diameter = ceil(radius).toInt() * 2
    var bitmap = E3.a_2.a_3
    var canvas = E3.a_2.b
    var drawScope = E3.a_2.c_3
    // Reuses the cached bitmap while it is large enough.
    if (bitmap == null || canvas == null || diameter > bitmap.a.width || diameter > bitmap.a.height) {
        bitmap = L_2.f(diameter, diameter, 1)
        E3.a_2.a_3 = bitmap
        // The canvas is recreated with every new bitmap, so it always targets the current one.
        canvas = L_2.a(bitmap)
        E3.a_2.b = canvas
    }
    // The draw scope does not depend on size, so it is built only once.
    if (drawScope == null) {
        drawScope = h0.b_2()
        E3.a_2.c_3 = drawScope
    }
    val layoutDirection = scope.g.layoutDirection
    val pixels = bitmap.a
    // bitmapSize is the full cached bitmap size, not the diameter. Draws sized from drawScope.f()
    // therefore cover the whole reused bitmap.
    val bitmapSize = Y2.c_2.c(pixels.width.toFloat(), pixels.height.toFloat())
    val drawParams = drawScope.g
    // The four drawParams fields are saved first because the draw scope is shared. Leaving them
    // pointing at this scope and canvas would carry over to the next user of E3.a_2.c_3.
    val previousDensity = drawParams.a
    val previousLayoutDirection = drawParams.b
    val previousCanvas = drawParams.c
    val previousSize = drawParams.d
    drawParams.a = scope
    drawParams.b = layoutDirection
    drawParams.c = canvas
    drawParams.d = bitmapSize
    // The three draw calls run between canvas.e() and canvas.p(), in this order. The first spans
    // drawScope.f() from the origin, and the other two use sizes and positions built from radius.
    canvas.e()
    h0.d_2.y(drawScope, v_2.b, 0L, drawScope.f(), 58)
    h0.d_2.y(drawScope, L_2.d(4278190080L), 0L, Y2.c_2.c(radius, radius), 120)
    h0.d_2.X(drawScope, L_2.d(4278190080L), radius, Z2.o_2.f(radius, radius), 120)
    canvas.p()
    // Restores the saved fields in the same order they were overwritten, so the shared scope ends
    // as it started.
    drawParams.a = previousDensity
    drawParams.b = previousLayoutDirection
    drawParams.c = previousCanvas
    drawParams.d = previousSize
    return bitmap
}

// Maps bold weight and italic style to a Typeface style constant.
fun typefaceStyle(fontStyle: Int, fontWeight: L0.A_2): Int {
    // The comparison is at or above L0.A_2.j, so the threshold weight itself counts as bold.
    val isBold = fontWeight.a(L0.A_2.j) >= 0
    val isItalic = L0.w_2.a(fontStyle, 1)
    // An italic style below the threshold weight returns 2, and the same style at the threshold
    // returns 3.
    return if (isItalic && isBold) {
        3
    } else if (isBold) {
        1
    } else if (isItalic) {
        2
    } else {
        0
    }
}

/**
 * Computes a horizontal shift for an ellipsized left-to-right line whose left edge lies before x =
 * 0. The result is the space left after the text plus ellipsis, halved when the alignment lookup
 * yields case 1, plus the distance the line extends past the left edge. Any other line, including
 * unellipsized or right-to-left ones, gets 0.
 */
fun ellipsizedLeftOffset(layout: Layout, line: Int, paint: Paint): Float {
    val lineLeft = layout.getLineLeft(line)
    // Paragraph direction 1 is Layout.DIR_LEFT_TO_RIGHT, and all three conditions must hold.
    if (layout.getEllipsisCount(line) > 0 && layout.getParagraphDirection(line) == 1 && lineLeft < 0.0f) {
        val lineStart = layout.getLineStart(line)
        // This is the width from the line's left edge to where the ellipsis starts.
        val ellipsisOffset = layout.getPrimaryHorizontal(layout.getEllipsisStart(line) + lineStart) - lineLeft
        val ellipsizedWidth = paint.measureText("\u2026") + ellipsisOffset
        val alignment = layout.getParagraphAlignment(line)
        val shift: Float
        val available: Float
        // A null alignment maps to -1, which takes the else branch like every alignment that is
        // not case 1.
        if ((if (alignment == null) -1 else J0.d_2.`$SwitchMap$android$text$Layout$Alignment`[alignment.ordinal]) == 1) {
            shift = Math.abs(lineLeft)
            available = (layout.width - ellipsizedWidth) / 2.0f
        } else {
            shift = Math.abs(lineLeft)
            available = layout.width - ellipsizedWidth
        }
        // Example: width 100, lineLeft -20, ellipsis start at x 60 and a 10-pixel ellipsis give
        // ellipsizedWidth 90. The else branch returns 10 + 20 = 30, and case 1 returns 5 + 20 =
        // 25.
        return available + shift
    }
    return 0.0f
}

/**
 * Mirrors ellipsizedLeftOffset for right-to-left lines that extend past the layout's right edge;
 * the result is normally negative. Lines without an ellipsis, left-to-right lines, or lines that
 * end within the width return 0.
 */
fun ellipsizedRightOffset(layout: Layout, line: Int, paint: Paint): Float {
    if (layout.getEllipsisCount(line) > 0) {
        val paragraphDirection = layout.getParagraphDirection(line)
        // Paragraph direction -1 is Layout.DIR_RIGHT_TO_LEFT. The line must also end beyond
        // layout.width.
        if (paragraphDirection == -1 && layout.width < layout.getLineRight(line)) {
            val lineStart = layout.getLineStart(line)
            val ellipsisStart = layout.getPrimaryHorizontal(layout.getEllipsisStart(line) + lineStart)
            // This is the width from the ellipsis start to the line's right edge.
            val ellipsisWidth = layout.getLineRight(line) - ellipsisStart
            val ellipsizedWidth = paint.measureText("\u2026") + ellipsisWidth
            val alignment = layout.getParagraphAlignment(line)
            val overflow: Float
            val available: Float
            if ((if (alignment != null) J0.d_2.`$SwitchMap$android$text$Layout$Alignment`[alignment.ordinal] else -1) == 1) {
                overflow = layout.width - layout.getLineRight(line)
                available = (layout.width - ellipsizedWidth) / 2.0f
            } else {
                overflow = layout.width - layout.getLineRight(line)
                available = layout.width - ellipsizedWidth
            }
            // Example: width 100, line right 120, ellipsis start at x 40 and a 10-pixel ellipsis
            // give ellipsizedWidth 90 and overflow -20. The else branch returns -20 - 10 = -30,
            // and case 1 returns -20 - 5 = -25.
            return overflow - available
        }
    }
    return 0.0f
}

/**
 * Returns the icon held in cachedInfoIcon, building it on the first call only. The vector uses 24
 * for all four size and viewport values and one path filled with T_2(v_2.b). The path has three
 * command groups, each ended by pathBuilder.l().
 */
fun roundedInfoIcon(): l0.e_2 {
    val cached = cachedInfoIcon
    if (cached != null) {
        return cached
    }
    val builder = l0.d_2("Rounded.Info", 24.0f, 24.0f, 24.0f, 24.0f, 0L, 0, false, 96)
    val fill = T_2(v_2.b)
    val pathBuilder = X0_2(4, 0.toByte())
    pathBuilder.s(12.0f, 2.0f)
    pathBuilder.m(6.48f, 2.0f, 2.0f, 6.48f, 2.0f, 12.0f)
    pathBuilder.u(4.48f, 10.0f, 10.0f, 10.0f)
    pathBuilder.u(10.0f, -4.48f, 10.0f, -10.0f)
    pathBuilder.t(17.52f, 2.0f, 12.0f, 2.0f)
    pathBuilder.l()
    pathBuilder.s(12.0f, 17.0f)
    pathBuilder.n(-0.55f, 0.0f, -1.0f, -0.45f, -1.0f, -1.0f)
    pathBuilder.x(-4.0f)
    pathBuilder.n(0.0f, -0.55f, 0.45f, -1.0f, 1.0f, -1.0f)
    pathBuilder.u(1.0f, 0.45f, 1.0f, 1.0f)
    pathBuilder.x(4.0f)
    pathBuilder.n(0.0f, 0.55f, -0.45f, 1.0f, -1.0f, 1.0f)
    pathBuilder.l()
    pathBuilder.s(13.0f, 9.0f)
    pathBuilder.p(-2.0f)
    pathBuilder.q(11.0f, 7.0f)
    pathBuilder.p(2.0f)
    pathBuilder.x(2.0f)
    pathBuilder.l()
    // The path is added to the builder only after every command has been issued. builder.b() then
    // produces the value that gets cached.
    l0.d_2.a(builder, pathBuilder.h, 0, fill)
    val icon = builder.b()
    cachedInfoIcon = icon
    return icon
}

/**
 * Only keyCode feeds the result. Action, scan code, repeat count and meta state of the event make
 * no difference.
 */
fun keyEventToKey(event: KeyEvent): Long {
    return Y4.a_2.a(event.keyCode)
}

/**
 * Searches the node chain that starts at layoutNode.C.f for the first k0_2 whose n0() returns
 * true, and returns it, or null if there is none. Bit 8 is tested in two fields: i on the node
 * being examined, and j to decide whether to keep walking along .l. Inside x0.k_2 nodes the search
 * goes depth-first over children, using a stack created only when needed.
 */
fun findFocusableNode(layoutNode: x0.A_2): k0_2? {
    val head = layoutNode.C.f as n_2
    var result: n_2? = null
    // If the head's j lacks bit 8, the whole walk is skipped and null is returned.
    if ((head.j and 8) != 0) {
        var current: n_2? = head
        outer@ while (current != null) {
            if ((current.i and 8) != 0) {
                var candidate: n_2? = current
                var stack: O.d_2? = null
                while (candidate != null) {
                    // A k0_2 whose n0() is false is rejected without descending into it. The
                    // search continues with the next node taken from the stack.
                    if (candidate is k0_2) {
                        if (candidate.n0()) {
                            result = candidate
                            break@outer
                        }
                    } else if ((candidate.i and 8) != 0 && candidate is x0.k_2) {
                        // Children are reached through u and then .l; only children whose i has
                        // bit 8 are considered.
                        var child: n_2? = candidate.u
                        var count = 0
                        while (child != null) {
                            if ((child.i and 8) != 0) {
                                // The first matching child simply becomes the next candidate, so a
                                // chain of single children never allocates a stack. From the
                                // second match on, the pending candidate and every further match
                                // are pushed. Example: with children A (bit set), B (not set) and
                                // C (bit set), A becomes the candidate; at C, both A and C are
                                // pushed and candidate becomes null.
                                count++
                                if (count == 1) {
                                    candidate = child
                                } else {
                                    if (stack == null) {
                                        // Starts with room for 16 entries and is created only when
                                        // some node has two or more matching children.
                                        stack = O.d_2(arrayOfNulls<n_2>(16))
                                    }
                                    if (candidate != null) {
                                        stack.b(candidate)
                                        candidate = null
                                    }
                                    stack.b(child)
                                }
                            }
                            child = child.l
                        }
                        if (count == 1) {
                            // With exactly one match, the walk continues with that child without
                            // touching the stack.
                            continue
                        }
                    }
                    // Otherwise the next candidate comes from a4.h_2.g(stack). This also runs when
                    // no stack was ever created.
                    candidate = a4.h_2.g(stack)
                }
            }
            // The walk stops as soon as a node's j lacks bit 8, even if nodes further along .l
            // would match.
            if ((current.j and 8) == 0) {
                break
            }
            current = current.l
        }
    }
    return result as k0_2?
}

/**
 * Uses the same lazy build as roundedInfoIcon, cached in cachedTvIcon. Its path has two command
 * groups, each ended by l().
 */
fun filledTvIcon(): l0.e_2 {
    val cached = cachedTvIcon
    if (cached != null) {
        return cached
    }
    val builder = l0.d_2("Filled.Tv", 24.0f, 24.0f, 24.0f, 24.0f, 0L, 0, false, 96)
    val fill = T_2(v_2.b)
    val pathBuilder = X0_2(4, 0.toByte())
    pathBuilder.s(21.0f, 3.0f)
    pathBuilder.q(3.0f, 3.0f)
    pathBuilder.n(-1.1f, 0.0f, -2.0f, 0.9f, -2.0f, 2.0f)
    pathBuilder.x(12.0f)
    pathBuilder.n(0.0f, 1.1f, 0.9f, 2.0f, 2.0f, 2.0f)
    pathBuilder.p(5.0f)
    pathBuilder.x(2.0f)
    pathBuilder.p(8.0f)
    pathBuilder.x(-2.0f)
    pathBuilder.p(5.0f)
    pathBuilder.n(1.1f, 0.0f, 1.99f, -0.9f, 1.99f, -2.0f)
    pathBuilder.q(23.0f, 5.0f)
    pathBuilder.n(0.0f, -1.1f, -0.9f, -2.0f, -2.0f, -2.0f)
    pathBuilder.l()
    pathBuilder.s(21.0f, 17.0f)
    pathBuilder.q(3.0f, 17.0f)
    pathBuilder.q(3.0f, 5.0f)
    pathBuilder.p(18.0f)
    pathBuilder.x(12.0f)
    pathBuilder.l()
    l0.d_2.a(builder, pathBuilder.h, 0, fill)
    val icon = builder.b()
    cachedTvIcon = icon
    return icon
}

/**
 * Uses the same lazy build as roundedInfoIcon, cached in cachedVolumeIcon. Its path has three
 * command groups, each ended by l().
 */
fun getRoundedVolumeUpIcon(): l0.e_2 {
    val cached = cachedVolumeIcon
    if (cached != null) {
        return cached
    }
    val builder = l0.d_2("Rounded.VolumeUp", 24.0f, 24.0f, 24.0f, 24.0f, 0L, 0, false, 96)
    val fill = T_2(v_2.b)
    val pathBuilder = X0_2(4, 0.toByte())
    pathBuilder.s(3.0f, 10.0f)
    pathBuilder.x(4.0f)
    pathBuilder.n(0.0f, 0.55f, 0.45f, 1.0f, 1.0f, 1.0f)
    pathBuilder.p(3.0f)
    pathBuilder.r(3.29f, 3.29f)
    pathBuilder.n(0.63f, 0.63f, 1.71f, 0.18f, 1.71f, -0.71f)
    pathBuilder.q(12.0f, 6.41f)
    pathBuilder.n(0.0f, -0.89f, -1.08f, -1.34f, -1.71f, -0.71f)
    pathBuilder.q(7.0f, 9.0f)
    pathBuilder.q(4.0f, 9.0f)
    pathBuilder.n(-0.55f, 0.0f, -1.0f, 0.45f, -1.0f, 1.0f)
    pathBuilder.l()
    pathBuilder.s(16.5f, 12.0f)
    pathBuilder.n(0.0f, -1.77f, -1.02f, -3.29f, -2.5f, -4.03f)
    pathBuilder.x(8.05f)
    pathBuilder.n(1.48f, -0.73f, 2.5f, -2.25f, 2.5f, -4.02f)
    pathBuilder.l()
    pathBuilder.s(14.0f, 4.45f)
    pathBuilder.x(0.2f)
    pathBuilder.n(0.0f, 0.38f, 0.25f, 0.71f, 0.6f, 0.85f)
    pathBuilder.m(17.18f, 6.53f, 19.0f, 9.06f, 19.0f, 12.0f)
    pathBuilder.u(-1.82f, 5.47f, -4.4f, 6.5f)
    pathBuilder.n(-0.36f, 0.14f, -0.6f, 0.47f, -0.6f, 0.85f)
    pathBuilder.x(0.2f)
    pathBuilder.n(0.0f, 0.63f, 0.63f, 1.07f, 1.21f, 0.85f)
    pathBuilder.m(18.6f, 19.11f, 21.0f, 15.84f, 21.0f, 12.0f)
    pathBuilder.u(-2.4f, -7.11f, -5.79f, -8.4f)
    pathBuilder.n(-0.58f, -0.23f, -1.21f, 0.22f, -1.21f, 0.85f)
    pathBuilder.l()
    l0.d_2.a(builder, pathBuilder.h, 0, fill)
    val icon = builder.b()
    cachedVolumeIcon = icon
    return icon
}

// Returns true when the header is not a hop-by-hop header.
fun isHopByHopHeader(name: String?): Boolean {
    // Every comparison ignores case, so "keep-alive" returns false. A null name matches none of
    // the eight names and returns true, as does "Content-Type".
    return !"Connection".equals(name, ignoreCase = true) &&
        !"Keep-Alive".equals(name, ignoreCase = true) &&
        !"Proxy-Authenticate".equals(name, ignoreCase = true) &&
        !"Proxy-Authorization".equals(name, ignoreCase = true) &&
        !"TE".equals(name, ignoreCase = true) &&
        !"Trailers".equals(name, ignoreCase = true) &&
        !"Transfer-Encoding".equals(name, ignoreCase = true) &&
        !"Upgrade".equals(name, ignoreCase = true)
}

/**
 * A null clipRect returns the receiver unchanged. Otherwise the receiver is wrapped with a
 * ProgressLayoutBlock holding clipRect and progress, and progress is not invoked here.
 */
fun Y.o_2.withProgressModifier(clipRect: e0.c_2?, progress: C3.a_2): Y.o_2 {
    return if (clipRect != null) androidx.compose.ui.layout.a_2.a(this, ProgressLayoutBlock(clipRect, progress, 0)) else this
}

/**
 * Turns a packed value into text, one byte per field: bits 0-7 are strategy, 8-15 strictness and
 * 16-23 word break. Bits above 23 are ignored, and each field that matches none of its known
 * values prints "Invalid" independently. For example, 0x020000 yields wordBreak=WordBreak.Phrase,
 * while strategy and strictness are described from byte value 0.
 */
fun describeLineBreak(value: Int): String {
    val strategy = value and 0xFF
    val strategyString = when {
        k5.d_2.q(strategy, 1) -> "Strategy.Simple"
        k5.d_2.q(strategy, 2) -> "Strategy.HighQuality"
        k5.d_2.q(strategy, 3) -> "Strategy.Balanced"
        k5.d_2.q(strategy, 0) -> "Strategy.Unspecified"
        else -> "Invalid"
    }

    val strictness = (value shr 8) and 0xFF
    val strictnessString = when {
        k5.l_2.I(strictness, 1) -> "Strictness.None"
        k5.l_2.I(strictness, 2) -> "Strictness.Loose"
        k5.l_2.I(strictness, 3) -> "Strictness.Normal"
        k5.l_2.I(strictness, 4) -> "Strictness.Strict"
        k5.l_2.I(strictness, 0) -> "Strictness.Unspecified"
        else -> "Invalid"
    }

    val wordBreak = (value shr 16) and 0xFF
    // Word break uses plain equality: 1 is None, 2 is Phrase and 0 is Unspecified, so a byte of 3
    // prints Invalid.
    val wordBreakString = when (wordBreak) {
        1 -> "WordBreak.None"
        2 -> "WordBreak.Phrase"
        0 -> "WordBreak.Unspecified"
        else -> "Invalid"
    }

    return "LineBreak(strategy=$strategyString, strictness=$strictnessString, wordBreak=$wordBreakString)"
}

/**
 * Pill-shaped clickable chip showing text, optionally bound to requester. Its highlighted look
 * follows the focus state of its own remembered interaction source, not the focused argument.
 * focused only picks the resting background alpha: 0.14 when true and 0.08 when false.
 * ActivationContent and WebsitePrompt use it for their action buttons.
 */
fun drawStatusChip(text: String?, focused: Boolean, requester: d0.p_2?, onClick: C3.a_2?, composer: M.q_2, changed: Int) {
    composer.X(1289165255)
    // dirty packs three bits per parameter: text at bits 0-2, focused at 3-5, requester at 6-8 and
    // onClick at 9-11. A slot is probed on the composer only when the caller left it at 0. It then
    // gets 4 for a changed value or 2 for an equal one, shifted into place, so an unchanged
    // onClick adds 1024.
    var dirty = if ((changed and 6) == 0) (if (composer.f(text)) 4 else 2) or changed else changed
    if ((changed and 0x30) == 0) {
        dirty = dirty or (if (composer.g(focused)) 32 else 16)
    }
    if ((changed and 0x180) == 0) {
        dirty = dirty or (if (composer.f(requester)) 256 else 128)
    }
    if ((changed and 0xc00) == 0) {
        dirty = dirty or (if (composer.h(onClick)) 2048 else 1024)
    }
    // Skips when none of the inputs changed.
    if ((dirty and 0x493) == 1170 && composer.C()) {
        composer.P()
    } else {
        composer.V(-1961571151)
        val remembered = composer.L()
        // A new interaction source is made with c.b_2.u only when composer.L() returns the M.l_2.a
        // marker. Later calls reuse the object read back.
        val interactionSource = (if (remembered == M.l_2.a) c.b_2.u(composer) else remembered) as t.k_2
        composer.p(false)
        // isFocused is derived from this chip's own interactionSource, so it reflects focus on the
        // chip itself.
        val isFocused = Y4.a_2.i(interactionSource, composer, 6)
        val base: Y.o_2 = Y.l_2.a
        // While focused, the border width goes from 1 to 2, and both border and background switch
        // to the accent color.
        val modifier = androidx.compose.foundation.layout.a_2.i(
            androidx.compose.foundation.a_2.e(
                Z2.a_2.k(
                    androidx.compose.foundation.a_2.b(
                        Y2.c_2.q(
                            if (requester != null) androidx.compose.ui.focus.a_2.b(base, requester) else base,
                            ColorSchemes.pillShape()
                        ),
                        if (isFocused.value as Boolean) ThemeColors.accent() else v_2.c(v_2.c, if (focused) 0.14f else 0.08f),
                        L_2.a
                    ),
                    if (isFocused.value as Boolean) 2f else 1f,
                    if (isFocused.value as Boolean) ThemeColors.accent() else v_2.c(v_2.c, 0.18f),
                    ColorSchemes.pillShape()
                ),
                interactionSource, null, false, onClick, 28
            ),
            30f, 14f
        )
        val measurePolicy = u.n_2.e(Y.b_2.g, false)
        // The node below is emitted with the sequence every layout in this file repeats. It reads
        // composer.P and composer.m(), materialises the modifier, and calls composer.Z(). It then
        // calls composer.l(constructor) or composer.i0() depending on composer.O, and applies
        // measure policy, locals, key hash and modifier through M.d_2.a0. The block is later ended
        // by composer.p(true).
        val compositeKeyHash = composer.P
        val localMap = composer.m()
        val materialized = Y.a_2.d(composer, modifier)
        val constructor = x0.g_2.b
        composer.Z()
        if (composer.O) {
            composer.l(constructor)
        } else {
            composer.i0()
        }
        M.d_2.a0(x0.g_2.f, composer, measurePolicy)
        M.d_2.a0(x0.g_2.e, composer, localMap)
        val setCompositeKeyHash = x0.g_2.g
        // The key hash is written only when composer.O is true or the value read by composer.L()
        // differs from compositeKeyHash.
        if (composer.O || composer.L() != compositeKeyHash) {
            c.b_2.x(compositeKeyHash, composer, compositeKeyHash, setCompositeKeyHash)
        }
        M.d_2.a0(x0.g_2.d, composer, materialized)
        // Only the text slot of dirty (bits 0-2) is forwarded as the first argument's change bits,
        // ORed with 0x30000.
        Y_2.b(
            text, null, if (isFocused.value as Boolean) v_2.b else ThemeColors.textPrimary, 0L, null, L0.A_2.n, null, 0L,
            null, R0.g_2(3), 0L, 0, false, 0, 0, null, null, composer, (dirty and 0xe) or 0x30000, 0, 130522
        )
        composer.p(true)
    }
    // scope.d records the original changed value together with all four arguments. Nothing is
    // stored when composer.u() returns null.
    val scope = composer.u()
    if (scope != null) {
        scope.d = ActionButtonRestart(changed, 1, onClick, requester, text, focused)
    }
}

/**
 * Activation screen. When state.purchaseRequired is set, it shows WebsitePrompt and returns.
 * Otherwise one row holds a text column (title, subtitle, device key and MAC cards, optional
 * details, offer, error, buttons, expiry note) followed by a QR column. Values come from state's
 * info, checking, offerValue, offerClaimed and error through Z2.a_2.w. Two remembered focus
 * requesters are handed to the focus effects and chips.
 */
fun ActivationContent(onRetry: C3.a_2, state: ActivationState, composer: M.q_2, changed: Int) {
    composer.X(-1223303198)
    val dirtyRetry = if ((changed and 6) == 0) (if (composer.h(onRetry)) 4 else 2) or changed else changed
    val dirty = if ((changed and 0x30) == 0) {
        // state is probed with composer.f or composer.h depending on bit 0x40 of changed. It then
        // contributes 32 (changed) or 16 (equal) to its slot at bits 4-6.
        dirtyRetry or (if (if ((changed and 0x40) == 0) composer.f(state) else composer.h(state)) 32 else 16)
    } else {
        dirtyRetry
    }
    // The mask 0x13 checks bit 0 and the equal bits of both slots. 18 is 0x12: onRetry equal (2)
    // and state equal (16).
    if ((dirty and 0x13) == 18 && composer.C()) {
        composer.P()
    } else {
        composer.R()
        // When bit 0 of changed is set and composer.A() is false, composer.P() runs before
        // composer.q(). The rest of the body runs the same way in both cases.
        if ((changed and 1) != 0 && !composer.A()) {
            composer.P()
        }
        composer.q()
        composer.V(-1265546819)
        // On the early exit, the restart is stored with flag 0 before returning, so the flag-1
        // restart at the end is not reached on this path. composer.p(false) ends the group opened
        // by V(-1265546819) before the return.
        if (state.purchaseRequired) {
            WebsitePrompt(0, composer)
            composer.p(false)
            val scope = composer.u()
            if (scope != null) {
                scope.d = ActivationRestart(onRetry, state, changed, 0)
            }
            return
        }
        composer.p(false)
        val info = Z2.a_2.w(state.info, composer)
        val checking = Z2.a_2.w(state.checking, composer)
        val offer = Z2.a_2.w(state.offerValue, composer)
        val offerClaimed = Z2.a_2.w(state.offerClaimed, composer)
        val error = Z2.a_2.w(state.error, composer)
        composer.V(-1265532095)
        val rememberedRetryFocus = composer.L()
        val empty = M.l_2.a
        // retryFocus goes to the retry chip and the state-driven focus effect. offerFocus goes to
        // the offer chip and the offer effect.
        val retryFocus = (if (rememberedRetryFocus == empty) A.s.f(composer) else rememberedRetryFocus) as d0.p_2
        val rememberedOfferFocus = A.s.h(-1265530463, composer, false)
        val offerFocus = (if (rememberedOfferFocus == empty) A.s.f(composer) else rememberedOfferFocus) as d0.p_2
        composer.p(false)
        // offerKey, the current offer value, is passed to M.d_2.f next to the effect. The effect
        // object itself is rebuilt only when composer.f(offer) reports a different holder or the
        // slot is empty.
        val offerKey = offer.value as Int?
        composer.V(-1265523947)
        val offerChanged = composer.f(offer)
        var offerEffect = composer.L()
        if (offerChanged || offerEffect == empty) {
            offerEffect = OfferFocusEffect(offer, offerFocus, null)
            composer.f0(offerEffect)
        }
        composer.p(false)
        M.d_2.f(offerEffect as C3.n_2, composer, offerKey)
        val unit = r_2.a
        composer.V(-1265520311)
        // stateBits exceeds 32 only when bit 0x40 of the state slot is set: slot 0x40 gives 0x70,
        // slot 0x20 gives 0x10 and slot 0x10 gives 0x20. In that case composer.h(state) decides;
        // otherwise a slot value of 0x20 alone marks state as changed. The same test gates the
        // offer and retry actions below.
        val stateBits = (dirty and 0x70) xor 0x30
        val stateChanged = stateBits > 32 && composer.h(state) || (dirty and 0x30) == 32
        var focusEffect = composer.L()
        if (stateChanged || focusEffect == empty) {
            focusEffect = ActivationFocusEffect(state, retryFocus, null)
            composer.f0(focusEffect)
        }
        composer.p(false)
        // focusEffect holds state and retryFocus and is rebuilt by the stateChanged rule above.
        M.d_2.f(focusEffect as C3.n_2, composer, unit)
        val root = Y.l_2.a
        val fillMaxSize = androidx.compose.foundation.layout.c_2.c
        val background = ThemeColors.background()
        val rectangle = L_2.a
        val boxModifier = androidx.compose.foundation.layout.a_2.h(
            androidx.compose.foundation.a_2.b(fillMaxSize, background, rectangle), 48f
        )
        val boxPolicy = u.n_2.e(Y.b_2.k, false)
        val boxHash = composer.P
        val boxLocals = composer.m()
        val boxMaterialized = Y.a_2.d(composer, boxModifier)
        val constructor = x0.g_2.b
        composer.Z()
        if (composer.O) {
            composer.l(constructor)
        } else {
            composer.i0()
        }
        val setMeasurePolicy = x0.g_2.f
        M.d_2.a0(setMeasurePolicy, composer, boxPolicy)
        val setLocalMap = x0.g_2.e
        M.d_2.a0(setLocalMap, composer, boxLocals)
        val setCompositeKeyHash = x0.g_2.g
        if (composer.O || composer.L() != boxHash) {
            c.b_2.x(boxHash, composer, boxHash, setCompositeKeyHash)
        }
        val setModifier = x0.g_2.d
        M.d_2.a0(setModifier, composer, boxMaterialized)
        val centerVertically = Y.b_2.q
        val rowArrangement = i_2.a
        val rowPolicy = Z_2.b(rowArrangement, centerVertically, composer, 48)
        val rowHash = composer.P
        val rowLocals = composer.m()
        val rowMaterialized = Y.a_2.d(composer, root)
        composer.Z()
        if (composer.O) {
            composer.l(constructor)
        } else {
            composer.i0()
        }
        M.d_2.a0(setMeasurePolicy, composer, rowPolicy)
        M.d_2.a0(setLocalMap, composer, rowLocals)
        if (composer.O || composer.L() != rowHash) {
            c.b_2.x(rowHash, composer, rowHash, setCompositeKeyHash)
        }
        M.d_2.a0(setModifier, composer, rowMaterialized)
        val textColumnModifier = androidx.compose.foundation.layout.a_2.l(u.b0_2.a(root, 1.0f), 0.0f, 0.0f, 40f, 0.0f, 11)
        val columnArrangement = i_2.c
        val textColumnPolicy = t_2.a(columnArrangement, Y.b_2.r, composer, 0)
        val textColumnHash = composer.P
        val textColumnLocals = composer.m()
        val textColumnMaterialized = Y.a_2.d(composer, textColumnModifier)
        composer.Z()
        if (composer.O) {
            composer.l(constructor)
        } else {
            composer.i0()
        }
        M.d_2.a0(setMeasurePolicy, composer, textColumnPolicy)
        M.d_2.a0(setLocalMap, composer, textColumnLocals)
        if (composer.O || composer.L() != textColumnHash) {
            c.b_2.x(textColumnHash, composer, textColumnHash, setCompositeKeyHash)
        }
        M.d_2.a0(setModifier, composer, textColumnMaterialized)
        // info.value is cast to ActivationInfo without a null check, so the info state must always
        // hold a non-null value.
        val status = (info.value as ActivationInfo).status
        val expired = ActivationStatus.EXPIRED
        // Only EXPIRED changes the title; every other status shows "Activation required".
        val title = if (status == expired) "Subscription expired" else "Activation required"
        val titleStyle = F5.g_2.X(composer).e
        val bold = L0.A_2.n
        Y_2.b(
            title, null, ThemeColors.textPrimary, 0L, null, bold, null, 0L, null, null, 0L, 0, false, 0, 0, null,
            titleStyle, composer, 196608, 0, 65498
        )
        val smallGap = 12f
        val subtitle = A.s.l(root, smallGap, composer, 2131623953, composer)
        val secondary = ThemeColors.textSecondary
        Y_2.b(
            subtitle, null, secondary, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null,
            F5.g_2.X(composer).j, composer, 0, 0, 65530
        )
        val largeGap = 30f
        val keyLabel = A.s.l(root, largeGap, composer, 2131623944, composer)
        val deviceKey = (info.value as ActivationInfo).deviceKey
        // A null device key shows an em dash, while the MAC card passes macAddress through as
        // given. The key card uses the large style (true), and the MAC card the small one.
        InfoCard(keyLabel, deviceKey ?: "\u2014", true, composer, 384)
        val mediumGap = 14f
        InfoCard(
            A.s.l(root, mediumGap, composer, 2131623950, composer),
            (info.value as ActivationInfo).macAddress, false, composer, 384
        )
        val details = (info.value as ActivationInfo).details
        composer.V(261039925)
        // Details are passed through j_2.C0(32, details) and joined with newlines under the
        // heading from resource 2131624065. When details is null nothing is shown, but the V/p
        // group is still opened and ended.
        if (details != null) {
            Y_2.b(
                M.m_2.s(
                    A.s.l(root, 8f, composer, 2131624065, composer), "\n",
                    p3.o_2.P0(j_2.C0(32, details), "\n", null, null, null, 62)
                ),
                null, secondary, k5.d_2.A(10), null, null, L0.o_2.i, 0L, null, null, 0L, 0, false, 0, 0, null, null,
                composer, 3072, 0, 130994
            )
        }
        composer.p(false)
        val offerValue = offer.value as Int?
        composer.V(261083536)
        // The offer block appears only while offerValue is non-null. The number is the format
        // argument of resource 2131623947.
        if (offerValue != null) {
            val formatArgs = arrayOfNulls<Any>(1)
            val days = offerValue.toInt()
            u.b_2.b(composer, androidx.compose.foundation.layout.c_2.g(root, 26f))
            formatArgs[0] = days
            Y_2.b(
                android.support.v4.media.session.b_2.d0(2131623947, formatArgs, composer), null, ThemeColors.accent(),
                0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, F5.g_2.X(composer).j, composer, 0, 0,
                65530
            )
            u.b_2.b(composer, androidx.compose.foundation.layout.c_2.g(root, smallGap))
            val groupKey: Int
            val labelId: Int
            // offerClaimed picks both the group key and the label resource, so claimed and
            // unclaimed labels live in separate groups.
            if (offerClaimed.value as Boolean) {
                groupKey = 843329583
                labelId = 2131623946
            } else {
                groupKey = 843332044
                labelId = 2131623945
            }
            val offerLabel = A.s.k(composer, groupKey, labelId, composer, false)
            composer.V(843337572)
            // Rebuilt when state changes by the stateBits rule, or when onRetry's slot reports
            // changed ((dirty and 0xe) == 4).
            val offerActionChanged = (stateBits > 32 && composer.h(state) || (dirty and 0x30) == 32) or
                ((dirty and 0xe) == 4)
            var offerAction = composer.L()
            if (offerActionChanged || offerAction == empty) {
                offerAction = ActivationAction(state, onRetry, 0)
                composer.f0(offerAction)
            }
            composer.p(false)
            // The offer chip passes focused = true, so its resting alpha is 0.14. 432 is 0x1B0,
            // which fills the focused and requester slots, so drawStatusChip neither probes them
            // nor lets them block skipping.
            drawStatusChip(offerLabel, true, offerFocus, offerAction as C3.a_2, composer, 432)
        }
        composer.p(false)
        val errorText = error.value as String?
        composer.V(261109030)
        if (errorText != null) {
            u.b_2.b(composer, androidx.compose.foundation.layout.c_2.g(root, smallGap))
            // The error text uses a fixed color literal rather than a theme color.
            Y_2.b(
                errorText, null, L_2.d(4293227379L), 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null,
                F5.g_2.X(composer).k, composer, 384, 0, 65530
            )
        }
        composer.p(false)
        u.b_2.b(composer, androidx.compose.foundation.layout.c_2.g(root, largeGap))
        val buttonRowPolicy = Z_2.b(rowArrangement, Y.b_2.p, composer, 0)
        val buttonRowHash = composer.P
        val buttonRowLocals = composer.m()
        val buttonRowMaterialized = Y.a_2.d(composer, root)
        composer.Z()
        if (composer.O) {
            composer.l(constructor)
        } else {
            composer.i0()
        }
        M.d_2.a0(setMeasurePolicy, composer, buttonRowPolicy)
        M.d_2.a0(setLocalMap, composer, buttonRowLocals)
        if (composer.O || composer.L() != buttonRowHash) {
            c.b_2.x(buttonRowHash, composer, buttonRowHash, setCompositeKeyHash)
        }
        M.d_2.a0(setModifier, composer, buttonRowMaterialized)
        // The label switches to "Checking…" while checking is true.
        val retryLabel = if (checking.value as Boolean) "Checking\u2026" else "I've activated \u2014 Retry"
        // True only while no offer is shown. drawStatusChip uses it only to choose the resting
        // alpha (0.14 or 0.08).
        val retryEnabled = (offer.value as Int?) == null
        composer.V(843368894)
        val retryChanged = (stateBits > 32 && composer.h(state) || (dirty and 0x30) == 32) or
            ((dirty and 0xe) == 4)
        var retryAction = composer.L()
        if (retryChanged || retryAction == empty) {
            retryAction = ActivationAction(state, onRetry, 1)
            composer.f0(retryAction)
        }
        composer.p(false)
        // 384 (0x180) fills only the requester slot, so retryEnabled is probed as a possibly
        // changing input.
        drawStatusChip(retryLabel, retryEnabled, retryFocus, retryAction as C3.a_2, composer, 384)
        if ((A.s.i(composer, true, 261139883, info) as ActivationInfo).status == expired &&
            (info.value as ActivationInfo).expiredDate != null
        ) {
            u.b_2.b(composer, androidx.compose.foundation.layout.c_2.g(root, 16f))
            val expiredDate = (info.value as ActivationInfo).expiredDate
            val expiredText = android.support.v4.media.session.b_2.d0(
                2131623948, arrayOf<Any?>(expiredDate ?: ""), composer
            )
            val smallStyle = F5.g_2.X(composer).l
            Y_2.b(
                expiredText, null, secondary, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null,
                smallStyle, composer, 0, 0, 65530
            )
        }
        composer.p(false)
        composer.p(true)
        val qrColumnPolicy = t_2.a(columnArrangement, Y.b_2.s, composer, 48)
        val qrColumnHash = composer.P
        val qrColumnLocals = composer.m()
        val qrColumnMaterialized = Y.a_2.d(composer, root)
        composer.Z()
        if (composer.O) {
            composer.l(constructor)
        } else {
            composer.i0()
        }
        M.d_2.a0(setMeasurePolicy, composer, qrColumnPolicy)
        M.d_2.a0(setLocalMap, composer, qrColumnLocals)
        if (composer.O || composer.L() != qrColumnHash) {
            c.b_2.x(qrColumnHash, composer, qrColumnHash, setCompositeKeyHash)
        }
        M.d_2.a0(setModifier, composer, qrColumnMaterialized)
        val keyForQr = (info.value as ActivationInfo).deviceKey
        val macForQr = (info.value as ActivationInfo).macAddress
        composer.V(261164272)
        // The QR code is rebuilt only on the first call or when deviceKey or macAddress changes.
        // activationUrl is read only then, so a later change of AppLinks.instance.activationUrl()
        // is not picked up until one of those two changes.
        val qrChanged = composer.f(keyForQr) or composer.f(macForQr)
        var qrCode = composer.L()
        if (qrChanged || qrCode == empty) {
            val activationUrl = AppLinks.instance.activationUrl()
            val mac = (info.value as ActivationInfo).macAddress
            val key = (info.value as ActivationInfo).deviceKey
            // With mac M and a null key, the text ends in "?mac=M&key=". 420 is passed as
            // Y4.a_2.r's first argument.
            qrCode = Y4.a_2.r(420, activationUrl + "?mac=" + mac + "&key=" + (key ?: ""))
            composer.f0(qrCode)
        }
        val qrBitmap = qrCode as h_2?
        composer.p(false)
        composer.V(261173662)
        // The QR result is treated as nullable. When it is null the image is omitted, while the
        // surrounding texts still show.
        if (qrBitmap != null) {
            E_2.g(
                qrBitmap, "Activation QR",
                androidx.compose.foundation.layout.a_2.h(
                    androidx.compose.foundation.a_2.b(
                        Y2.c_2.q(androidx.compose.foundation.layout.c_2.l(root, 230f), ColorSchemes.qrShape()),
                        v_2.c, rectangle
                    ),
                    smallGap
                ),
                null, composer, 48, 248
            )
        }
        composer.p(false)
        u.b_2.b(composer, androidx.compose.foundation.layout.c_2.g(root, mediumGap))
        Y_2.b(
            android.support.v4.media.session.b_2.c0(2131623952, composer), null, secondary, 0L, null, null, null, 0L,
            null, null, 0L, 0, false, 0, 0, null, F5.g_2.X(composer).k, composer, 0, 0, 65530
        )
        Y_2.b(
            android.support.v4.media.session.b_2.c0(2131623949, composer), null, ThemeColors.accent(), 0L, null, bold,
            null, 0L, null, null, 0L, 0, false, 0, 0, null, F5.g_2.X(composer).k, composer, 196608, 0, 65498
        )
        Y_2.b(
            A.s.l(root, 20f, composer, 2131623951, composer), null, secondary, 0L, null, null, null, 0L, null, null,
            0L, 0, false, 0, 0, null, F5.g_2.X(composer).l, composer, 0, 0, 65530
        )
        A.s.r(composer, true, true, true)
    }
    // The normal path stores its restart with flag 1, unlike the purchaseRequired exit, which uses
    // flag 0.
    val scope = composer.u()
    if (scope != null) {
        scope.d = ActivationRestart(onRetry, state, changed, 1)
    }
}

/**
 * Dialog that lists groups for channelName. DialogContent receives the channel name, groups,
 * onPick, the remembered focus requester and the focused state, and onDismiss is F5.g_2.e's first
 * argument. Initial focus goes through requestInitialFocus, which is given a StateReader over the
 * remembered focused flag.
 */
fun GroupPickerDialog(channelName: String, groups: List<*>, onPick: C3.k_2, onDismiss: C3.a_2, composer: M.q_2, changed: Int) {
    composer.X(-431496768)
    var dirty = if ((changed and 6) == 0) (if (composer.f(channelName)) 4 else 2) or changed else changed
    if ((changed and 0x30) == 0) {
        dirty = dirty or (if (composer.f(groups)) 32 else 16)
    }
    if ((changed and 0x180) == 0) {
        dirty = dirty or (if (composer.h(onPick)) 256 else 128)
    }
    val dirtyAll = if ((changed and 0xc00) == 0) dirty or (if (composer.h(onDismiss)) 2048 else 1024) else dirty
    if ((dirtyAll and 0x493) == 1170 && composer.C()) {
        composer.P()
    } else {
        composer.V(-810562126)
        val remembered = composer.L()
        val empty = M.l_2.a
        val focusRequester = (if (remembered == empty) A.s.f(composer) else remembered) as d0.p_2
        var focusedHolder = A.s.h(-810560393, composer, false)
        if (focusedHolder == empty) {
            // focused starts false. It is created once, and the same state object is shared by
            // StateReader and DialogContent.
            focusedHolder = M.d_2.Q(false, M.V_2.l)
            composer.f0(focusedHolder)
        }
        val focused = focusedHolder as M.b0_2
        var readFocused = A.s.h(-810558139, composer, false)
        if (readFocused == empty) {
            readFocused = StateReader(10, focused)
            composer.f0(readFocused)
        }
        composer.p(false)
        // Defaults 6 make requestInitialFocus ignore the false enabled argument and use true, and
        // replace the null key with r_2.a. changed 3078 (0xC06) fills the requester and isFocused
        // slots, so neither is probed.
        requestInitialFocus(focusRequester, false, null, readFocused as C3.a_2, composer, 3078, 6)
        // (dirtyAll shr 9) and 0xe moves onDismiss's slot from bits 9-11 to bits 1-3, the first
        // parameter of F5.g_2.e, so a changed onDismiss (2048) becomes 4. 0x1b0 fills the next two
        // slots.
        F5.g_2.e(
            onDismiss, W0.s(3),
            U.c_2.c(1764765335, DialogContent(channelName, groups, onPick, focusRequester, focused), composer),
            composer, ((dirtyAll shr 9) and 0xe) or 0x1b0
        )
    }
    val scope = composer.u()
    if (scope != null) {
        scope.d = GroupPickerRestart(channelName, groups, onPick, onDismiss, changed, 0)
    }
}

/**
 * Titled, scrollable list of Category items, one marked by selectedId. A ListKeyHandler built from
 * a remembered coroutine scope, the focused-index state, listState and listFocus is attached to
 * the column. ScrollToIndexEffect receives the selected index and listState. RowListPanel repeats
 * this layout for GroupRow items.
 */
fun CategoryListPanel(
    title: String?,
    categories: List<*>,
    selectedId: String?,
    onCategorySelected: C3.k_2,
    modifier: Y.o_2?,
    focusRequester: d0.p_2?,
    composer: M.q_2,
    changed: Int
) {
    composer.X(852951289)
    var dirty = if ((changed and 6) == 0) (if (composer.f(title)) 4 else 2) or changed else changed
    if ((changed and 0x30) == 0) {
        dirty = dirty or (if (composer.f(categories)) 32 else 16)
    }
    if ((changed and 0x180) == 0) {
        dirty = dirty or (if (composer.f(selectedId)) 256 else 128)
    }
    if ((changed and 0xc00) == 0) {
        dirty = dirty or (if (composer.h(onCategorySelected)) 2048 else 1024)
    }
    if ((changed and 0x6000) == 0) {
        dirty = dirty or (if (composer.f(modifier)) 16384 else 8192)
    }
    if ((0x30000 and changed) == 0) {
        dirty = dirty or (if (composer.f(focusRequester)) 131072 else 65536)
    }
    // The skip test is inverted here. 74898 is 0x12492, the equal bit of all six slots. The body
    // runs unless all six match and composer.C() allows skipping, in which case the else branch
    // calls composer.P().
    if ((0x12493 and dirty) != 74898 || !composer.C()) {
        composer.V(-218710382)
        val remembered = composer.L()
        val empty = M.l_2.a
        val listFocus = (if (remembered == empty) A.s.f(composer) else remembered) as d0.p_2
        var indexHolder = A.s.h(-218708650, composer, false)
        if (indexHolder == empty) {
            // The focused index starts at 0 whichever item is selected.
            indexHolder = M.d_2.N(0)
            composer.f0(indexHolder)
        }
        val focusedIndex = indexHolder as M.f0_2
        composer.p(false)
        val rememberedScope = composer.L()
        // The scope is remembered in an M.x_2 holder created by c.b_2.i on first use, and its g
        // field goes to the key handler.
        val coroutineScope =
            ((if (rememberedScope == empty) c.b_2.i(M.d_2.C(composer), composer) else rememberedScope) as M.x_2).g
        val listState = B_2.a(composer)
        composer.V(-218702847)
        // The key handler is rebuilt only when the scope or listState changes. Changes to title,
        // categories or selection reuse the old handler object.
        val keyHandlerChanged = composer.h(coroutineScope) or composer.f(listState)
        var keyHandler = composer.L()
        if (keyHandlerChanged || keyHandler == empty) {
            keyHandler = ListKeyHandler(coroutineScope, focusedIndex, listState, listFocus, 0)
            composer.f0(keyHandler)
        }
        composer.p(false)
        val panelModifier = androidx.compose.ui.input.key.a_2.b(modifier, keyHandler as C3.k_2)
        val columnPolicy = t_2.a(i_2.c, Y.b_2.r, composer, 0)
        val columnHash = composer.P
        val columnLocals = composer.m()
        val columnMaterialized = Y.a_2.d(composer, panelModifier)
        val constructor = x0.g_2.b
        composer.Z()
        if (composer.O) {
            composer.l(constructor)
        } else {
            composer.i0()
        }
        M.d_2.a0(x0.g_2.f, composer, columnPolicy)
        M.d_2.a0(x0.g_2.e, composer, columnLocals)
        val setCompositeKeyHash = x0.g_2.g
        if (composer.O || composer.L() != columnHash) {
            c.b_2.x(columnHash, composer, columnHash, setCompositeKeyHash)
        }
        M.d_2.a0(x0.g_2.d, composer, columnMaterialized)
        val titleStyle = (composer.k(H1.a0_2.a) as H1.Z_2).h
        val bold = L0.A_2.n
        val titleColor = ThemeColors.textPrimary
        val root = Y.l_2.a
        val outerPadding = 20f
        val innerPadding = 12f
        Y_2.b(
            title, androidx.compose.foundation.layout.a_2.l(root, outerPadding, outerPadding, 0.0f, innerPadding, 4),
            titleColor, 0L, null, bold, null, 0L, null, null, 0L, 0, false, 0, 0, null, titleStyle, composer,
            (dirty and 0xe) or 0x30030, 0, 65496
        )
        val iterator = categories.iterator()
        // Linear search for the selected position; -1 when no id matches. With ids a, b, c,
        // selectedId b gives 1 and z gives -1. A null selectedId matches only a category whose id
        // is null.
        var selectedIndex = 0
        while (true) {
            if (!iterator.hasNext()) {
                selectedIndex = -1
                break
            }
            if ((iterator.next() as Category).id == selectedId) {
                break
            }
            selectedIndex++
        }
        // Together with selectedId, the size forms the keys passed to M.d_2.g.
        val count: Int = categories.size
        composer.V(-337326951)
        // The scroll effect is rebuilt when the computed index or listState changes. It still
        // receives -1 when nothing is selected.
        val scrollChanged = composer.d(selectedIndex) or composer.f(listState)
        var scrollEffect = composer.L()
        if (scrollChanged || scrollEffect == empty) {
            scrollEffect = ScrollToIndexEffect(selectedIndex, null, listState)
            composer.f0(scrollEffect)
        }
        composer.p(false)
        M.d_2.g(selectedId, count, scrollEffect as C3.n_2, composer)
        val verticalPadding = 4f
        val contentPadding = app.layout.V_2(innerPadding, verticalPadding, innerPadding, verticalPadding)
        composer.V(-337309046)
        // The content lambda depends on selectedId (256), categories (32), onCategorySelected
        // (2048) and focusRequester (131072). Changes to title or modifier do not rebuild it.
        val contentChanged = ((dirty and 0x380) == 256) or ((dirty and 0x70) == 32) or
            ((dirty and 0x1c00) == 2048) or ((dirty and 0x70000) == 131072)
        var content = composer.L()
        if (contentChanged || content == empty) {
            val listContent = SelectableListContent(
                categories, selectedId, onCategorySelected, focusRequester, listFocus, focusedIndex, 1
            )
            composer.f0(listContent)
            content = listContent
        }
        composer.p(false)
        Z2.a_2.b(null, listState, contentPadding, false, null, null, null, false, content as C3.k_2, composer, 384, 249)
        composer.p(true)
    } else {
        composer.P()
    }
    val scope = composer.u()
    if (scope != null) {
        scope.d = ListPanelRestart(title, categories, selectedId, onCategorySelected, modifier, focusRequester, changed, 1)
    }
}

/**
 * Builds S0.d_2 from the display density, the configuration font scale and a converter for that
 * scale. When T0.b_2.a(fontScale) returns null, a new S0.l_2(fontScale) is used instead.
 */
fun densityOf(context: Context): S0.d_2 {
    val fontScale = context.resources.configuration.fontScale
    return S0.d_2(
        context.resources.displayMetrics.density,
        fontScale,
        T0.b_2.a(fontScale) ?: S0.l_2(fontScale)
    )
}

/**
 * Card-shaped clickable text button with an optional enabled flag, focus requester and nextFocus
 * forwarding. Bits 2, 4 and 8 of defaults select the defaults for enabled, focusRequester and
 * nextFocus (true, null and null).
 */
fun OptionButton(
    text: String?,
    enabled: Boolean,
    focusRequester: d0.p_2?,
    nextFocus: d0.p_2?,
    onClick: C3.a_2?,
    composer: M.q_2,
    changed: Int,
    defaults: Int
) {
    composer.X(-1039413475)
    var dirty = if ((changed and 6) == 0) (if (composer.f(text)) 4 else 2) or changed else changed
    var isEnabled = enabled
    val enabledDefault = defaults and 2
    if (enabledDefault != 0) {
        // A defaulted parameter gets both bits of its slot (0x30 here). That includes the equal
        // bit, so the parameter is neither probed nor able to block skipping. For example,
        // defaults 2 with a real requester probes the requester but not enabled.
        dirty = dirty or 0x30
    } else if ((changed and 0x30) == 0) {
        dirty = dirty or (if (composer.g(isEnabled)) 32 else 16)
    }
    var requester = focusRequester
    val requesterDefault = defaults and 4
    if (requesterDefault != 0) {
        dirty = dirty or 0x180
    } else if ((changed and 0x180) == 0) {
        dirty = dirty or (if (composer.f(focusRequester)) 256 else 128)
    }
    var next = nextFocus
    val nextDefault = defaults and 8
    if (nextDefault != 0) {
        dirty = dirty or 0xc00
    } else if ((changed and 0xc00) == 0) {
        dirty = dirty or (if (composer.f(nextFocus)) 2048 else 1024)
    }
    if ((changed and 0x6000) == 0) {
        dirty = dirty or (if (composer.h(onClick)) 16384 else 8192)
    }
    if ((dirty and 0x2493) == 9362 && composer.C()) {
        composer.P()
    } else {
        // Defaults are applied only in the non-skip branch. When the body is skipped, isEnabled,
        // requester and next keep the passed values, and those go into the restart object.
        if (enabledDefault != 0) {
            isEnabled = true
        }
        if (requesterDefault != 0) {
            requester = null
        }
        if (nextDefault != 0) {
            next = null
        }
        composer.V(1947793559)
        val remembered = composer.L()
        val empty = M.l_2.a
        val interactionSource = (if (remembered == empty) c.b_2.u(composer) else remembered) as t.k_2
        composer.p(false)
        val isFocused = Y4.a_2.i(interactionSource, composer, 6)
        var base: Y.o_2 = Y.l_2.a
        if (requester != null) {
            val withRequester = androidx.compose.ui.focus.a_2.b(base, requester)
            if (withRequester != null) {
                base = withRequester
            }
        }
        composer.V(1947801420)
        val nextChanged = (dirty and 0x1c00) == 2048
        var focusProperties = composer.L()
        if (nextChanged || focusProperties == empty) {
            // FocusForwarder is rebuilt only on the first call or when next's slot is 2048
            // (changed).
            focusProperties = FocusForwarder(next, 1)
            composer.f0(focusProperties)
        }
        composer.p(false)
        val focusModifier = androidx.compose.ui.focus.a_2.a(base, focusProperties as C3.k_2)
        // When focused: accent at alpha 0.24 with a 2-wide accent border. Otherwise: v_2.c at
        // alpha 0.06 with a 1-wide border at alpha 0.12.
        val tint: Long
        val alpha: Float
        if (isFocused.value as Boolean) {
            tint = ThemeColors.accent()
            alpha = 0.24f
        } else {
            tint = v_2.c
            alpha = 0.06f
        }
        val modifier = androidx.compose.foundation.layout.a_2.i(
            androidx.compose.foundation.a_2.e(
                Z2.a_2.k(
                    androidx.compose.foundation.a_2.b(focusModifier, v_2.c(tint, alpha), ColorSchemes.cardShape()),
                    if (isFocused.value as Boolean) 2f else 1f,
                    if (isFocused.value as Boolean) ThemeColors.accent() else v_2.c(v_2.c, 0.12f),
                    ColorSchemes.cardShape()
                ),
                interactionSource, null, isEnabled, onClick, 24
            ),
            20f, 12f
        )
        val boxPolicy = u.n_2.e(Y.b_2.k, false)
        val boxHash = composer.P
        val boxLocals = composer.m()
        val boxMaterialized = Y.a_2.d(composer, modifier)
        val constructor = x0.g_2.b
        composer.Z()
        if (composer.O) {
            composer.l(constructor)
        } else {
            composer.i0()
        }
        M.d_2.a0(x0.g_2.f, composer, boxPolicy)
        M.d_2.a0(x0.g_2.e, composer, boxLocals)
        val setCompositeKeyHash = x0.g_2.g
        if (composer.O || composer.L() != boxHash) {
            c.b_2.x(boxHash, composer, boxHash, setCompositeKeyHash)
        }
        M.d_2.a0(x0.g_2.d, composer, boxMaterialized)
        // Disabled buttons use the secondary text color. isEnabled is also passed to a_2.e next to
        // onClick.
        Y_2.b(
            text, null, if (isEnabled) ThemeColors.textPrimary else ThemeColors.textSecondary, 0L, null, null, null,
            0L, null, null, 0L, 0, false, 0, 0, null, (composer.k(H1.a0_2.a) as H1.Z_2).k, composer, dirty and 0xe, 0,
            65530
        )
        composer.p(true)
    }
    val scope = composer.u()
    if (scope != null) {
        scope.d = OptionButtonRestart(text, isEnabled, requester, next, onClick, changed, defaults)
    }
}

/**
 * Full-width card with a title and a count line formatted from resource 2131624295. onFocusChange
 * is reached through FocusNotifyEffect, keyed on the current focused value.
 */
fun CountRow(
    title: String?,
    count: Int,
    focusRequester: d0.p_2?,
    onFocusChange: C3.k_2?,
    onClick: C3.a_2?,
    composer: M.q_2,
    changed: Int
) {
    composer.X(650923821)
    var dirty = if ((changed and 6) == 0) (if (composer.f(title)) 4 else 2) or changed else changed
    if ((changed and 0x30) == 0) {
        dirty = dirty or (if (composer.d(count)) 32 else 16)
    }
    if ((changed and 0x180) == 0) {
        dirty = dirty or (if (composer.f(focusRequester)) 256 else 128)
    }
    if ((changed and 0xc00) == 0) {
        dirty = dirty or (if (composer.h(onFocusChange)) 2048 else 1024)
    }
    if ((changed and 0x6000) == 0) {
        dirty = dirty or (if (composer.h(onClick)) 16384 else 8192)
    }
    if ((dirty and 0x2493) == 9362 && composer.C()) {
        composer.P()
    } else {
        composer.V(1289346956)
        val remembered = composer.L()
        val empty = M.l_2.a
        val interactionSource = (if (remembered == empty) c.b_2.u(composer) else remembered) as t.k_2
        composer.p(false)
        val isFocused = Y4.a_2.i(interactionSource, composer, 6)
        val focusedKey = isFocused.value as Boolean
        composer.V(1289351744)
        // Rebuilt when onFocusChange's slot is 2048 or when the isFocused state object differs
        // from the last call.
        val effectChanged = ((dirty and 0x1c00) == 2048) or composer.f(isFocused)
        var effect = composer.L()
        if (effectChanged || effect == empty) {
            effect = FocusNotifyEffect(onFocusChange, isFocused, null)
            composer.f0(effect)
        }
        composer.p(false)
        M.d_2.f(effect as C3.n_2, composer, focusedKey)
        var base: Y.o_2 = Y.l_2.a
        // fillWidth is derived from base before the requester is applied. combined then chains
        // fillWidth with the requester-bearing base through j.
        val fillWidth = androidx.compose.foundation.layout.c_2.e(base, 1.0f)
        if (focusRequester != null) {
            val withRequester = androidx.compose.ui.focus.a_2.b(base, focusRequester)
            if (withRequester != null) {
                base = withRequester
            }
        }
        val combined = fillWidth.j(base)
        val tint: Long
        val alpha: Float
        // When focused: accent at alpha 0.22. Otherwise: v_2.c at alpha 0.05, with a 0.1-alpha
        // border.
        if (isFocused.value as Boolean) {
            tint = ThemeColors.accent()
            alpha = 0.22f
        } else {
            tint = v_2.c
            alpha = 0.05f
        }
        val modifier = androidx.compose.foundation.layout.a_2.i(
            androidx.compose.foundation.a_2.e(
                Z2.a_2.k(
                    androidx.compose.foundation.a_2.b(combined, v_2.c(tint, alpha), ColorSchemes.cardShape()),
                    if (isFocused.value as Boolean) 2f else 1f,
                    if (isFocused.value as Boolean) ThemeColors.accent() else v_2.c(v_2.c, 0.1f),
                    ColorSchemes.cardShape()
                ),
                interactionSource, null, false, onClick, 28
            ),
            18f, 12f
        )
        val columnPolicy = t_2.a(i_2.c, Y.b_2.r, composer, 0)
        val columnHash = composer.P
        val columnLocals = composer.m()
        val columnMaterialized = Y.a_2.d(composer, modifier)
        val constructor = x0.g_2.b
        composer.Z()
        if (composer.O) {
            composer.l(constructor)
        } else {
            composer.i0()
        }
        M.d_2.a0(x0.g_2.f, composer, columnPolicy)
        M.d_2.a0(x0.g_2.e, composer, columnLocals)
        val setCompositeKeyHash = x0.g_2.g
        if (composer.O || composer.L() != columnHash) {
            c.b_2.x(columnHash, composer, columnHash, setCompositeKeyHash)
        }
        M.d_2.a0(x0.g_2.d, composer, columnMaterialized)
        val titleColor = ThemeColors.textPrimary
        val typography = H1.a0_2.a
        Y_2.b(
            title, null, titleColor, 0L, null, null, null, 0L, null, null, 0L, 2, false, 1, 0, null,
            (composer.k(typography) as H1.Z_2).j, composer, dirty and 0xe, 3120, 55290
        )
        Y_2.b(
            android.support.v4.media.session.b_2.d0(2131624295, arrayOf<Any?>(count), composer), null,
            ThemeColors.textSecondary, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null,
            (composer.k(typography) as H1.Z_2).o, composer, 0, 0, 65530
        )
        composer.p(true)
    }
    val scope = composer.u()
    if (scope != null) {
        scope.d = CountRowRestart(title, count, focusRequester, onFocusChange, onClick, changed, 2)
    }
}

/**
 * Shows content in a popup positioned by an E.l_2 built from alignment and handle. The provider is
 * remembered and rebuilt only when alignment or handle changes.
 */
fun HandlePopup(handle: E.m_2, alignment: Y.c_2, content: U.b_2, composer: M.q_2, changed: Int) {
    composer.X(476043083)
    var dirty = if ((changed and 6) == 0) {
        (if (if ((changed and 8) == 0) composer.f(handle) else composer.h(handle)) 4 else 2) or changed
    } else {
        changed
    }
    if ((changed and 0x30) == 0) {
        dirty = dirty or (if (composer.f(alignment)) 32 else 16)
    }
    if ((changed and 0x180) == 0) {
        dirty = dirty or (if (composer.h(content)) 256 else 128)
    }
    if ((dirty and 0x93) == 146 && composer.C()) {
        composer.P()
    } else {
        // handle counts as changed when its slot is 4, or when bit 8 is set and composer.f(handle)
        // reports a difference.
        val providerChanged = ((dirty and 0x70) == 32) or
            ((dirty and 0xe) == 4 || (dirty and 8) != 0 && composer.f(handle))
        var positionProvider = composer.L()
        if (providerChanged || positionProvider == M.l_2.a) {
            positionProvider = E.l_2(alignment, handle)
            composer.f0(positionProvider)
        }
        // (dirty shl 3) and 0x1c00 moves content's slot from bits 6-8 to bits 9-11, the fourth
        // parameter of W0.l_2.a, which is where content is passed. 0x180 fills the second slot.
        W0.l_2.a(
            positionProvider as E.l_2, null, W0.A_2(false, true, true, 1, true, false), content, composer,
            ((dirty shl 3) and 0x1c00) or 0x180, 2
        )
    }
    val scope = composer.u()
    if (scope != null) {
        scope.d = P_2(handle, alignment, content, changed, 1)
    }
}

/**
 * Card with an uppercase label above a bold value. large switches the value's two k5.d_2.A
 * arguments from 26 and 2 to 40 and 8. The width is shaped by c_2.q(root, 0.0f, 520f, 1) and then
 * c_2.e(..., 1.0f).
 */
fun InfoCard(label: String, value: String?, large: Boolean, composer: M.q_2, changed: Int) {
    composer.X(977662480)
    var dirty = if ((changed and 6) == 0) (if (composer.f(label)) 4 else 2) or changed else changed
    if ((changed and 0x30) == 0) {
        dirty = dirty or (if (composer.f(value)) 32 else 16)
    }
    if ((changed and 0x180) == 0) {
        dirty = dirty or (if (composer.g(large)) 256 else 128)
    }
    if ((dirty and 0x93) == 146 && composer.C()) {
        composer.P()
    } else {
        val root = Y.l_2.a
        val modifier = androidx.compose.foundation.layout.a_2.i(
            Z2.a_2.k(
                androidx.compose.foundation.a_2.b(
                    Y2.c_2.q(
                        androidx.compose.foundation.layout.c_2.e(
                            androidx.compose.foundation.layout.c_2.q(root, 0.0f, 520f, 1), 1.0f
                        ),
                        ColorSchemes.cardShape()
                    ),
                    L_2.d(4279571741L), L_2.a
                ),
                1f, v_2.c(v_2.c, 0.14f), ColorSchemes.cardShape()
            ),
            22f, 16f
        )
        val columnPolicy = t_2.a(i_2.c, Y.b_2.r, composer, 0)
        val columnHash = composer.P
        val columnLocals = composer.m()
        val columnMaterialized = Y.a_2.d(composer, modifier)
        val constructor = x0.g_2.b
        composer.Z()
        if (composer.O) {
            composer.l(constructor)
        } else {
            composer.i0()
        }
        M.d_2.a0(x0.g_2.f, composer, columnPolicy)
        M.d_2.a0(x0.g_2.e, composer, columnLocals)
        val setCompositeKeyHash = x0.g_2.g
        if (composer.O || composer.L() != columnHash) {
            c.b_2.x(columnHash, composer, columnHash, setCompositeKeyHash)
        }
        M.d_2.a0(x0.g_2.d, composer, columnMaterialized)
        // Locale.ROOT keeps the uppercased label identical under every device locale.
        val upperLabel = label.uppercase(Locale.ROOT)
        val labelColor = ThemeColors.textSecondary
        val labelStyle = (composer.k(H1.a0_2.a) as H1.Z_2).o
        val bold = L0.A_2.n
        Y_2.b(
            upperLabel, null, labelColor, 0L, null, bold, null, 0L, null, null, 0L, 0, false, 0, 0, null, labelStyle,
            composer, 196608, 0, 65498
        )
        u.b_2.b(composer, androidx.compose.foundation.layout.c_2.g(root, 6f))
        // value may be null. (dirty shr 3) and 0xe moves its slot from bits 3-5 to the first slot
        // of Y_2.b.
        Y_2.b(
            value, null, ThemeColors.textPrimary, k5.d_2.A(if (large) 40 else 26), null, bold, null,
            k5.d_2.A(if (large) 8 else 2), null, null, 0L, 0, false, 0, 0, null, null, composer,
            ((dirty shr 3) and 0xe) or 0x30000, 0, 130898
        )
        composer.p(true)
    }
    val scope = composer.u()
    if (scope != null) {
        scope.d = InfoCardRestart(label, value, large, changed)
    }
}

/**
 * Dialog opened through F5.g_2.e like GroupPickerDialog, but with no focus handling of its own.
 * title, options, labelFor, selected and onToggle go to DialogContent with flag 4.
 */
fun MultiSelectDialog(
    title: String,
    options: List<*>,
    labelFor: C3.k_2,
    selected: Set<*>?,
    onToggle: C3.k_2,
    onDismiss: C3.a_2,
    composer: M.q_2,
    changed: Int
) {
    composer.X(576040052)
    var dirty = if ((changed and 6) == 0) (if (composer.f(title)) 4 else 2) or changed else changed
    if ((changed and 0x30) == 0) {
        dirty = dirty or (if (composer.f(options)) 32 else 16)
    }
    if ((changed and 0x180) == 0) {
        dirty = dirty or (if (composer.h(labelFor)) 256 else 128)
    }
    if ((changed and 0xc00) == 0) {
        dirty = dirty or (if (composer.f(selected)) 2048 else 1024)
    }
    if ((changed and 0x6000) == 0) {
        dirty = dirty or (if (composer.h(onToggle)) 16384 else 8192)
    }
    val dirtyAll = if ((0x30000 and changed) == 0) dirty or (if (composer.h(onDismiss)) 131072 else 65536) else dirty
    if ((0x12493 and dirtyAll) == 74898 && composer.C()) {
        composer.P()
    } else {
        // onDismiss is the first argument. (dirtyAll shr 15) and 0xe carries its slot from bits
        // 15-17 down to the first slot.
        F5.g_2.e(
            onDismiss, W0.s(3),
            U.c_2.c(173740427, DialogContent(title, options, labelFor, selected, onToggle, 4), composer),
            composer, ((dirtyAll shr 15) and 0xe) or 0x1b0
        )
    }
    val scope = composer.u()
    if (scope != null) {
        scope.d = MultiSelectDialogRestart(title, options, labelFor, selected, onToggle, onDismiss, changed)
    }
}

/**
 * Full-width selectable row with text and a check mark. Background, text color, weight and mark
 * depend on checked and on focus from its own interaction source.
 */
fun CheckRow(
    text: String?,
    checked: Boolean,
    focusRequester: d0.p_2?,
    onFocusChange: C3.k_2?,
    onClick: C3.a_2?,
    composer: M.q_2,
    changed: Int
) {
    composer.X(-2008519595)
    var dirty = if ((changed and 6) == 0) (if (composer.f(text)) 4 else 2) or changed else changed
    if ((changed and 0x30) == 0) {
        dirty = dirty or (if (composer.g(checked)) 32 else 16)
    }
    if ((changed and 0x180) == 0) {
        dirty = dirty or (if (composer.f(focusRequester)) 256 else 128)
    }
    if ((changed and 0xc00) == 0) {
        dirty = dirty or (if (composer.h(onFocusChange)) 2048 else 1024)
    }
    if ((changed and 0x6000) == 0) {
        dirty = dirty or (if (composer.h(onClick)) 16384 else 8192)
    }
    if ((dirty and 0x2493) == 9362 && composer.C()) {
        composer.P()
    } else {
        composer.V(-1174230756)
        val remembered = composer.L()
        val empty = M.l_2.a
        val interactionSource = (if (remembered == empty) c.b_2.u(composer) else remembered) as t.k_2
        composer.p(false)
        val isFocused = Y4.a_2.i(interactionSource, composer, 6)
        val centerVertically = Y.b_2.q
        val root = Y.l_2.a
        // Background priority: focused gives accent at 0.28, otherwise checked gives v_2.c at
        // 0.07, otherwise v_2.f. The focus requester is attached after the background.
        var rowModifier = androidx.compose.foundation.a_2.b(
            Y2.c_2.q(androidx.compose.foundation.layout.c_2.e(root, 1.0f), ColorSchemes.cardShape()),
            if (isFocused.value as Boolean) v_2.c(ThemeColors.accent(), 0.28f)
            else if (checked) v_2.c(v_2.c, 0.07f) else v_2.f,
            L_2.a
        )
        if (focusRequester != null) {
            rowModifier = androidx.compose.ui.focus.a_2.b(rowModifier, focusRequester)
        }
        composer.V(-1174210411)
        val callbackChanged = (dirty and 0x1c00) == 2048
        var focusCallback = composer.L()
        if (callbackChanged || focusCallback == empty) {
            // FocusStateCallback wraps onFocusChange and is rebuilt only when that callback's slot
            // is 2048.
            focusCallback = FocusStateCallback(5, onFocusChange)
            composer.f0(focusCallback)
        }
        composer.p(false)
        val clickable = androidx.compose.foundation.layout.a_2.i(
            androidx.compose.foundation.a_2.e(
                androidx.compose.ui.focus.a_2.c(rowModifier, focusCallback as C3.k_2),
                interactionSource, null, false, onClick, 28
            ),
            18f, 14f
        )
        val rowPolicy = Z_2.b(i_2.a, centerVertically, composer, 48)
        val rowHash = composer.P
        val rowLocals = composer.m()
        val rowMaterialized = Y.a_2.d(composer, clickable)
        val constructor = x0.g_2.b
        composer.Z()
        if (composer.O) {
            composer.l(constructor)
        } else {
            composer.i0()
        }
        M.d_2.a0(x0.g_2.f, composer, rowPolicy)
        M.d_2.a0(x0.g_2.e, composer, rowLocals)
        val setCompositeKeyHash = x0.g_2.g
        if (composer.O || composer.L() != rowHash) {
            c.b_2.x(rowHash, composer, rowHash, setCompositeKeyHash)
        }
        M.d_2.a0(x0.g_2.d, composer, rowMaterialized)
        // The colors match the background in use, focused tint or v_2.f. g serves as the mark
        // color and h as the muted text color.
        val colors = ThemeDefaults.contentColorsFor(
            if (isFocused.value as Boolean) v_2.c(ThemeColors.accent(), 0.28f) else v_2.f
        )
        var markColor = (colors.g as v_2).a
        val mutedColor = (colors.h as v_2).a
        // Text is muted only when the row is neither checked nor focused.
        val textColor = if (!checked && !(isFocused.value as Boolean)) mutedColor else markColor
        val typography = H1.a0_2.a
        val bodyStyle = (composer.k(typography) as H1.Z_2).j
        val weight = if (checked) L0.A_2.n else L0.A_2.k
        Y_2.b(
            text, u.b0_2.a(root, 1.0f), textColor, 0L, null, weight, null, 0L, null, null, 0L, 0, false, 0, 0, null,
            bodyStyle, composer, dirty and 0xe, 0, 65496
        )
        // Unchecked rows still render the mark text as an empty string, so the row keeps the same
        // two text children.
        val mark = if (checked) "\u2713" else ""
        // The mark takes the accent color unless focused; when focused it keeps colors.g.
        if (!(isFocused.value as Boolean)) {
            markColor = ThemeColors.accent()
        }
        val markStyle = (composer.k(typography) as H1.Z_2).h
        Y_2.b(
            mark, null, markColor, 0L, null, L0.A_2.n, null, 0L, null, null, 0L, 0, false, 0, 0, null, markStyle,
            composer, 196608, 0, 65498
        )
        composer.p(true)
    }
    val scope = composer.u()
    if (scope != null) {
        scope.d = CheckRowRestart(text, checked, focusRequester, onFocusChange, onClick, changed, 1)
    }
}

/**
 * Editor dialog for a ServerConfig. Six text states are seeded from config, or from empty strings,
 * and each call builds a draft ServerConfig from their current values. ServerDialogContent
 * receives the states, six focus requesters, the draft, canSave, testing, statusMessage and all
 * callbacks.
 */
fun ServerDialog(
    config: ServerConfig?,
    onTest: C3.k_2,
    statusMessage: String?,
    testing: Boolean,
    onSave: C3.k_2,
    onForget: C3.a_2,
    onDismiss: C3.a_2,
    composer: M.q_2,
    changed: Int
) {
    composer.X(-474261987)
    var dirty = if ((changed and 6) == 0) (if (composer.f(config)) 4 else 2) or changed else changed
    if ((changed and 0x30) == 0) {
        dirty = dirty or (if (composer.h(onTest)) 32 else 16)
    }
    if ((changed and 0x180) == 0) {
        dirty = dirty or (if (composer.f(statusMessage)) 256 else 128)
    }
    if ((changed and 0xc00) == 0) {
        dirty = dirty or (if (composer.g(testing)) 2048 else 1024)
    }
    if ((changed and 0x6000) == 0) {
        dirty = dirty or (if (composer.h(onSave)) 16384 else 8192)
    }
    if ((0x30000 and changed) == 0) {
        dirty = dirty or (if (composer.h(onForget)) 131072 else 65536)
    }
    val dirtyAll = if ((0x180000 and changed) == 0) dirty or (if (composer.h(onDismiss)) 1048576 else 524288) else dirty
    if ((dirtyAll and 0x92493) == 599186 && composer.C()) {
        composer.P()
    } else {
        composer.V(-746222034)
        var addressHolder = composer.L()
        val empty = M.l_2.a
        val policy = M.V_2.l
        if (addressHolder == empty) {
            // Each field is seeded only when its slot is empty. A different config passed on a
            // later call does not overwrite the current field values.
            addressHolder = M.d_2.Q(config?.address ?: "", policy)
            composer.f0(addressHolder)
        }
        val address = addressHolder as M.b0_2
        var portHolder = A.s.h(-746219793, composer, false)
        if (portHolder == empty) {
            portHolder = M.d_2.Q(config?.port ?: "", policy)
            composer.f0(portHolder)
        }
        val port = portHolder as M.b0_2
        var nameHolder = A.s.h(-746217488, composer, false)
        if (nameHolder == empty) {
            nameHolder = M.d_2.Q(config?.name ?: "", policy)
            composer.f0(nameHolder)
        }
        val name = nameHolder as M.b0_2
        var usernameHolder = A.s.h(-746215218, composer, false)
        if (usernameHolder == empty) {
            usernameHolder = M.d_2.Q(config?.username ?: "", policy)
            composer.f0(usernameHolder)
        }
        val username = usernameHolder as M.b0_2
        var passwordHolder = A.s.h(-746212878, composer, false)
        if (passwordHolder == empty) {
            passwordHolder = M.d_2.Q(config?.password ?: "", policy)
            composer.f0(passwordHolder)
        }
        val password = passwordHolder as M.b0_2
        var pathHolder = A.s.h(-746210480, composer, false)
        if (pathHolder == empty) {
            pathHolder = M.d_2.Q(config?.path ?: "", policy)
            composer.f0(pathHolder)
        }
        val path = pathHolder as M.b0_2
        composer.p(false)
        val trimmedAddress = j_2.s1(address.value as String).toString()
        val trimmedPort = j_2.s1(port.value as String).toString()
        // address, port, name and path go through j_2.s1, while username and password are copied
        // as they are.
        val draft = ServerConfig(
            trimmedAddress,
            trimmedPort,
            j_2.s1(name.value as String).toString(),
            username.value as String,
            password.value as String,
            j_2.s1(path.value as String).toString()
        )
        // canSave needs both j_2.O0 checks, on the processed address and port, to return false.
        val canSave = !j_2.O0(trimmedAddress) && !j_2.O0(trimmedPort)
        composer.V(-746189993)
        val rememberedAddressFocus = composer.L()
        val addressFocus = (if (rememberedAddressFocus == empty) A.s.f(composer) else rememberedAddressFocus) as d0.p_2
        val rememberedPortFocus = A.s.h(-746188361, composer, false)
        val portFocus = (if (rememberedPortFocus == empty) A.s.f(composer) else rememberedPortFocus) as d0.p_2
        val rememberedNameFocus = A.s.h(-746186697, composer, false)
        val nameFocus = (if (rememberedNameFocus == empty) A.s.f(composer) else rememberedNameFocus) as d0.p_2
        val rememberedUsernameFocus = A.s.h(-746185097, composer, false)
        val usernameFocus = (if (rememberedUsernameFocus == empty) A.s.f(composer) else rememberedUsernameFocus) as d0.p_2
        val rememberedPasswordFocus = A.s.h(-746183369, composer, false)
        val passwordFocus = (if (rememberedPasswordFocus == empty) A.s.f(composer) else rememberedPasswordFocus) as d0.p_2
        val rememberedActionFocus = A.s.h(-746174057, composer, false)
        // actionFocus is remembered like the field requesters but is only handed to
        // ServerDialogContent. Initial focus goes to addressFocus.
        val actionFocus = (if (rememberedActionFocus == empty) A.s.f(composer) else rememberedActionFocus) as d0.p_2
        var focusedHolder = A.s.h(-746163684, composer, false)
        if (focusedHolder == empty) {
            focusedHolder = M.d_2.Q(false, policy)
            composer.f0(focusedHolder)
        }
        val fieldFocused = focusedHolder as M.b0_2
        var readFocused = A.s.h(-746160279, composer, false)
        if (readFocused == empty) {
            readFocused = StateReader(24, fieldFocused)
            composer.f0(readFocused)
        }
        composer.p(false)
        requestInitialFocus(addressFocus, false, null, readFocused as C3.a_2, composer, 3078, 6)
        // (dirtyAll shr 18) and 0xe moves onDismiss's slot (bits 18-20) to the first slot of
        // F5.g_2.e.
        F5.g_2.e(
            onDismiss, W0.s(3),
            U.c_2.c(
                299518388,
                ServerDialogContent(
                    addressFocus, portFocus, nameFocus, usernameFocus, passwordFocus, actionFocus, statusMessage,
                    address, fieldFocused, port, name, username, password, testing, canSave, onTest, draft, onSave,
                    config, onForget, onDismiss
                ),
                composer
            ),
            composer, ((dirtyAll shr 18) and 0xe) or 0x1b0
        )
    }
    val scope = composer.u()
    if (scope != null) {
        scope.d = ServerDialogRestart(config, onTest, statusMessage, testing, onSave, onForget, onDismiss, changed)
    }
}

/**
 * Full-screen prompt shown when a purchase is required. A text column holds the title,
 * description, a fixed site label and an open-website chip, followed by a QR code of
 * AppLinks.instance.websiteUrl() with a caption. The chip's focus requester is handed to
 * PromptFocusEffect.
 */
fun WebsitePrompt(changed: Int, composer: M.q_2) {
    composer.X(1664838383)
    // Skipping depends only on changed being 0; any nonzero value forces the body to run.
    if (changed == 0 && composer.C()) {
        composer.P()
    } else {
        composer.V(794995900)
        val remembered = composer.L()
        val empty = M.l_2.a
        val buttonFocus = (if (remembered == empty) A.s.f(composer) else remembered) as d0.p_2
        composer.p(false)
        val uriHandler = composer.k(i0_2.p) as y0.Z_2
        val context = composer.k(AndroidCompositionLocals_androidKt.b) as Context
        val websiteUrl = AppLinks.instance.websiteUrl()
        composer.V(795003795)
        // The QR code is rebuilt only on the first call or when websiteUrl differs from the last
        // call.
        val urlChanged = composer.f(websiteUrl)
        var qrCode = composer.L()
        if (urlChanged || qrCode == empty) {
            qrCode = Y4.a_2.r(420, websiteUrl)
            composer.f0(qrCode)
        }
        val qrBitmap = qrCode as h_2?
        composer.p(false)
        val unit = r_2.a
        composer.V(795006329)
        var focusEffect = composer.L()
        // Created only on the first call and always given r_2.a, so the effect object never
        // changes afterwards.
        if (focusEffect == empty) {
            focusEffect = PromptFocusEffect(buttonFocus, null)
            composer.f0(focusEffect)
        }
        composer.p(false)
        M.d_2.f(focusEffect as C3.n_2, composer, unit)
        val root = Y.l_2.a
        val fillMaxSize = androidx.compose.foundation.layout.c_2.c
        val background = ThemeColors.background()
        val rectangle = L_2.a
        val boxModifier = androidx.compose.foundation.layout.a_2.h(
            androidx.compose.foundation.a_2.b(fillMaxSize, background, rectangle), 48f
        )
        val boxPolicy = u.n_2.e(Y.b_2.k, false)
        val boxHash = composer.P
        val boxLocals = composer.m()
        val boxMaterialized = Y.a_2.d(composer, boxModifier)
        val constructor = x0.g_2.b
        composer.Z()
        if (composer.O) {
            composer.l(constructor)
        } else {
            composer.i0()
        }
        val setMeasurePolicy = x0.g_2.f
        M.d_2.a0(setMeasurePolicy, composer, boxPolicy)
        val setLocalMap = x0.g_2.e
        M.d_2.a0(setLocalMap, composer, boxLocals)
        val setCompositeKeyHash = x0.g_2.g
        if (composer.O || composer.L() != boxHash) {
            c.b_2.x(boxHash, composer, boxHash, setCompositeKeyHash)
        }
        val setModifier = x0.g_2.d
        M.d_2.a0(setModifier, composer, boxMaterialized)
        val centerVertically = Y.b_2.q
        val rowPolicy = Z_2.b(i_2.a, centerVertically, composer, 48)
        val rowHash = composer.P
        val rowLocals = composer.m()
        val rowMaterialized = Y.a_2.d(composer, root)
        composer.Z()
        if (composer.O) {
            composer.l(constructor)
        } else {
            composer.i0()
        }
        M.d_2.a0(setMeasurePolicy, composer, rowPolicy)
        M.d_2.a0(setLocalMap, composer, rowLocals)
        if (composer.O || composer.L() != rowHash) {
            c.b_2.x(rowHash, composer, rowHash, setCompositeKeyHash)
        }
        M.d_2.a0(setModifier, composer, rowMaterialized)
        val textColumnModifier = androidx.compose.foundation.layout.a_2.l(u.b0_2.a(root, 1.0f), 0.0f, 0.0f, 40f, 0.0f, 11)
        val columnArrangement = i_2.c
        val textColumnPolicy = t_2.a(columnArrangement, Y.b_2.r, composer, 0)
        val textColumnHash = composer.P
        val textColumnLocals = composer.m()
        val textColumnMaterialized = Y.a_2.d(composer, textColumnModifier)
        composer.Z()
        if (composer.O) {
            composer.l(constructor)
        } else {
            composer.i0()
        }
        M.d_2.a0(setMeasurePolicy, composer, textColumnPolicy)
        M.d_2.a0(setLocalMap, composer, textColumnLocals)
        if (composer.O || composer.L() != textColumnHash) {
            c.b_2.x(textColumnHash, composer, textColumnHash, setCompositeKeyHash)
        }
        M.d_2.a0(setModifier, composer, textColumnMaterialized)
        val title = android.support.v4.media.session.b_2.c0(2131624419, composer)
        val highlight = L_2.d(4293227379L)
        val bold = L0.A_2.n
        val typography = H1.a0_2.a
        Y_2.b(
            title, null, highlight, 0L, null, bold, null, 0L, null, null, 0L, 0, false, 0, 0, null,
            (composer.k(typography) as H1.Z_2).e, composer, 196992, 0, 65498
        )
        Y_2.b(
            A.s.l(root, 20f, composer, 2131624418, composer), null, ThemeColors.textPrimary, 0L, null, null, null, 0L,
            null, null, 0L, 0, false, 0, 0, null, (composer.k(typography) as H1.Z_2).j, composer, 0, 0, 65530
        )
        val gap = 24f
        u.b_2.b(composer, androidx.compose.foundation.layout.c_2.g(root, gap))
        // The displayed site text is a literal and does not follow websiteUrl, which feeds only
        // the QR code and the button action.
        Y_2.b(
            "tvservice.example", null, ThemeColors.accent(), k5.d_2.A(28), null, bold, null, 0L, null, null, 0L, 0,
            false, 0, 0, null, null, composer, 199686, 0, 131026
        )
        val buttonLabel = A.s.l(root, gap, composer, 2131624417, composer)
        composer.V(1049258353)
        // OpenUrlAction is rebuilt when the uri handler, the URL or the context changes.
        val actionChanged = composer.h(uriHandler) or composer.f(websiteUrl) or composer.h(context)
        var openAction = composer.L()
        if (actionChanged || openAction == empty) {
            openAction = OpenUrlAction(uriHandler, websiteUrl, context, 9)
            composer.f0(openAction)
        }
        composer.p(false)
        // 432 fills the focused and requester slots for drawStatusChip, as on the offer chip in
        // ActivationContent.
        drawStatusChip(buttonLabel, true, buttonFocus, openAction as C3.a_2, composer, 432)
        composer.p(true)
        val qrColumnModifier = androidx.compose.foundation.layout.c_2.q(root, 0.0f, 280f, 1)
        val qrColumnPolicy = t_2.a(columnArrangement, Y.b_2.s, composer, 48)
        val qrColumnHash = composer.P
        val qrColumnLocals = composer.m()
        val qrColumnMaterialized = Y.a_2.d(composer, qrColumnModifier)
        composer.Z()
        if (composer.O) {
            composer.l(constructor)
        } else {
            composer.i0()
        }
        M.d_2.a0(setMeasurePolicy, composer, qrColumnPolicy)
        M.d_2.a0(setLocalMap, composer, qrColumnLocals)
        if (composer.O || composer.L() != qrColumnHash) {
            c.b_2.x(qrColumnHash, composer, qrColumnHash, setCompositeKeyHash)
        }
        M.d_2.a0(setModifier, composer, qrColumnMaterialized)
        composer.V(1049271621)
        // The QR image description and the caption below use the same resource, 2131624420.
        if (qrBitmap != null) {
            E_2.g(
                qrBitmap, android.support.v4.media.session.b_2.c0(2131624420, composer),
                androidx.compose.foundation.layout.a_2.h(
                    androidx.compose.foundation.a_2.b(
                        Y2.c_2.q(androidx.compose.foundation.layout.c_2.l(root, 230f), ColorSchemes.qrShape()),
                        v_2.c, rectangle
                    ),
                    12f
                ),
                null, composer, 0, 248
            )
        }
        composer.p(false)
        val caption = A.s.l(root, 14f, composer, 2131624420, composer)
        val captionColor = ThemeColors.textSecondary
        val captionStyle = (composer.k(typography) as H1.Z_2).k
        Y_2.b(
            caption, null, captionColor, 0L, null, null, null, 0L, null, R0.g_2(3), 0L, 0, false, 0, 0, null,
            captionStyle, composer, 0, 0, 65018
        )
        A.s.r(composer, true, true, true)
    }
    val scope = composer.u()
    if (scope != null) {
        scope.d = ChangedOnlyRestart(changed, 3)
    }
}

/**
 * Card-shaped button that fills with the accent color while focused and switches its text to the
 * background color. onFocused is reached through FocusedCallbackEffect, keyed on the focused
 * value.
 */
fun SimpleButton(
    text: String?,
    focusRequester: d0.p_2?,
    onFocused: C3.a_2?,
    onClick: C3.a_2?,
    composer: M.q_2,
    changed: Int
) {
    composer.X(-930283444)
    var dirty = if ((changed and 6) == 0) (if (composer.f(text)) 4 else 2) or changed else changed
    if ((changed and 0x30) == 0) {
        dirty = dirty or (if (composer.f(focusRequester)) 32 else 16)
    }
    if ((changed and 0x180) == 0) {
        dirty = dirty or (if (composer.h(onFocused)) 256 else 128)
    }
    if ((changed and 0xc00) == 0) {
        dirty = dirty or (if (composer.h(onClick)) 2048 else 1024)
    }
    if ((dirty and 0x493) == 1170 && composer.C()) {
        composer.P()
    } else {
        composer.V(1837157003)
        val remembered = composer.L()
        val empty = M.l_2.a
        val interactionSource = (if (remembered == empty) c.b_2.u(composer) else remembered) as t.k_2
        composer.p(false)
        val isFocused = Y4.a_2.i(interactionSource, composer, 6)
        val focusedKey = isFocused.value as Boolean?
        val effectChanged = ((dirty and 0x380) == 256) or A.s.u(focusedKey, composer, 1837160992, isFocused)
        // Rebuilt when onFocused's slot is 256, or when A.s.u reports a change for the focused key
        // and state.
        var effect = composer.L()
        if (effectChanged || effect == empty) {
            effect = FocusedCallbackEffect(onFocused, isFocused, null)
            composer.f0(effect)
        }
        composer.p(false)
        M.d_2.f(effect as C3.n_2, composer, focusedKey)
        val root: Y.o_2 = Y.l_2.a
        val clipped = Y2.c_2.q(
            if (focusRequester != null) androidx.compose.ui.focus.a_2.b(root, focusRequester) else root,
            ColorSchemes.cardShape()
        )
        val background: Long = if (isFocused.value as Boolean) {
            ThemeColors.accent()
        } else {
            v_2.c(v_2.c, 0.1f)
        }
        val modifier = androidx.compose.foundation.layout.a_2.i(
            androidx.compose.foundation.a_2.e(
                k5.l_2.d0(androidx.compose.foundation.a_2.b(clipped, background, L_2.a)),
                interactionSource, null, false, onClick, 28
            ),
            22f, 12f
        )
        val boxPolicy = u.n_2.e(Y.b_2.g, false)
        val boxHash = composer.P
        val boxLocals = composer.m()
        val boxMaterialized = Y.a_2.d(composer, modifier)
        val constructor = x0.g_2.b
        composer.Z()
        if (composer.O) {
            composer.l(constructor)
        } else {
            composer.i0()
        }
        M.d_2.a0(x0.g_2.f, composer, boxPolicy)
        M.d_2.a0(x0.g_2.e, composer, boxLocals)
        val setCompositeKeyHash = x0.g_2.g
        if (composer.O || composer.L() != boxHash) {
            c.b_2.x(boxHash, composer, boxHash, setCompositeKeyHash)
        }
        M.d_2.a0(x0.g_2.d, composer, boxMaterialized)
        Y_2.b(
            text, null, if (isFocused.value as Boolean) ThemeColors.background() else ThemeColors.textPrimary, 0L,
            null, L0.A_2.n, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer,
            (dirty and 0xe) or 0x30000, 0, 131034
        )
        composer.p(true)
    }
    val scope = composer.u()
    if (scope != null) {
        scope.d = ButtonRestart(text, focusRequester, onFocused, onClick, changed, 3)
    }
}

/**
 * Same structure as CategoryListPanel over GroupRow items, using ScrollToSelectedEffect. The flag
 * values are swapped: ListKeyHandler gets 1, while SelectableListContent and ListPanelRestart get
 * 0.
 */
fun RowListPanel(
    title: String?,
    rows: List<*>,
    selectedId: String?,
    onRowSelected: C3.k_2,
    modifier: Y.o_2?,
    focusRequester: d0.p_2?,
    composer: M.q_2,
    changed: Int
) {
    composer.X(-860524277)
    var dirty = if ((changed and 6) == 0) (if (composer.f(title)) 4 else 2) or changed else changed
    if ((changed and 0x30) == 0) {
        dirty = dirty or (if (composer.f(rows)) 32 else 16)
    }
    if ((changed and 0x180) == 0) {
        dirty = dirty or (if (composer.f(selectedId)) 256 else 128)
    }
    if ((changed and 0xc00) == 0) {
        dirty = dirty or (if (composer.h(onRowSelected)) 2048 else 1024)
    }
    if ((changed and 0x6000) == 0) {
        dirty = dirty or (if (composer.f(modifier)) 16384 else 8192)
    }
    if ((0x30000 and changed) == 0) {
        dirty = dirty or (if (composer.f(focusRequester)) 131072 else 65536)
    }
    if ((0x12493 and dirty) != 74898 || !composer.C()) {
        composer.V(-2138356992)
        val remembered = composer.L()
        val empty = M.l_2.a
        val listFocus = (if (remembered == empty) A.s.f(composer) else remembered) as d0.p_2
        var indexHolder = A.s.h(-2138355260, composer, false)
        if (indexHolder == empty) {
            indexHolder = M.d_2.N(0)
            composer.f0(indexHolder)
        }
        val focusedIndex = indexHolder as M.f0_2
        composer.p(false)
        val rememberedScope = composer.L()
        val coroutineScope =
            ((if (rememberedScope == empty) c.b_2.i(M.d_2.C(composer), composer) else rememberedScope) as M.x_2).g
        val listState = B_2.a(composer)
        composer.V(-2138349544)
        val keyHandlerChanged = composer.h(coroutineScope) or composer.f(listState)
        var keyHandler = composer.L()
        if (keyHandlerChanged || keyHandler == empty) {
            keyHandler = ListKeyHandler(coroutineScope, focusedIndex, listState, listFocus, 1)
            composer.f0(keyHandler)
        }
        composer.p(false)
        val panelModifier = androidx.compose.ui.input.key.a_2.b(modifier, keyHandler as C3.k_2)
        val columnPolicy = t_2.a(i_2.c, Y.b_2.r, composer, 0)
        val columnHash = composer.P
        val columnLocals = composer.m()
        val columnMaterialized = Y.a_2.d(composer, panelModifier)
        val constructor = x0.g_2.b
        composer.Z()
        if (composer.O) {
            composer.l(constructor)
        } else {
            composer.i0()
        }
        M.d_2.a0(x0.g_2.f, composer, columnPolicy)
        M.d_2.a0(x0.g_2.e, composer, columnLocals)
        val setCompositeKeyHash = x0.g_2.g
        if (composer.O || composer.L() != columnHash) {
            c.b_2.x(columnHash, composer, columnHash, setCompositeKeyHash)
        }
        M.d_2.a0(x0.g_2.d, composer, columnMaterialized)
        val titleStyle = (composer.k(H1.a0_2.a) as H1.Z_2).h
        val bold = L0.A_2.n
        val titleColor = ThemeColors.textPrimary
        val root = Y.l_2.a
        val outerPadding = 20f
        val innerPadding = 12f
        Y_2.b(
            title, androidx.compose.foundation.layout.a_2.l(root, outerPadding, outerPadding, 0.0f, innerPadding, 4),
            titleColor, 0L, null, bold, null, 0L, null, null, 0L, 0, false, 0, 0, null, titleStyle, composer,
            (dirty and 0xe) or 0x30030, 0, 65496
        )
        val iterator = rows.iterator()
        // Position of the first GroupRow whose id equals selectedId, or -1 when there is none.
        var selectedIndex = 0
        while (true) {
            if (!iterator.hasNext()) {
                selectedIndex = -1
                break
            }
            if ((iterator.next() as GroupRow).id == selectedId) {
                break
            }
            selectedIndex++
        }
        val count: Int = rows.size
        composer.V(-1374103385)
        val scrollChanged = composer.d(selectedIndex) or composer.f(listState)
        var scrollEffect = composer.L()
        if (scrollChanged || scrollEffect == empty) {
            scrollEffect = ScrollToSelectedEffect(selectedIndex, null, listState)
            composer.f0(scrollEffect)
        }
        composer.p(false)
        M.d_2.g(selectedId, count, scrollEffect as C3.n_2, composer)
        val verticalPadding = 4f
        val contentPadding = app.layout.V_2(innerPadding, verticalPadding, innerPadding, verticalPadding)
        composer.V(-1374094664)
        // Like CategoryListPanel, the content depends on selectedId, rows, onRowSelected and
        // focusRequester, but not on title or modifier.
        val contentChanged = ((dirty and 0x380) == 256) or ((dirty and 0x70) == 32) or
            ((dirty and 0x1c00) == 2048) or ((dirty and 0x70000) == 131072)
        var content = composer.L()
        if (contentChanged || content == empty) {
            val listContent = SelectableListContent(rows, selectedId, onRowSelected, focusRequester, listFocus, focusedIndex, 0)
            composer.f0(listContent)
            content = listContent
        }
        composer.p(false)
        Z2.a_2.b(null, listState, contentPadding, false, null, null, null, false, content as C3.k_2, composer, 384, 249)
        composer.p(true)
    } else {
        composer.P()
    }
    val scope = composer.u()
    if (scope != null) {
        scope.d = ListPanelRestart(title, rows, selectedId, onRowSelected, modifier, focusRequester, changed, 0)
    }
}

/**
 * Dialog for a scheduled item with record, remind and cancel actions; ScheduleDialogContent shows
 * title and whenText. onCancel is both F5.g_2.e's first argument and the source of the
 * CallbackAction given to Z2.o_2.a, so both routes are built from the same callback.
 */
fun RecordingOptionsDialog(
    title: String,
    whenText: String,
    onRecord: C3.a_2,
    onRemind: C3.a_2,
    onCancel: C3.a_2,
    composer: M.q_2,
    changed: Int
) {
    composer.X(-1870145381)
    var dirty = if ((changed and 6) == 0) (if (composer.f(title)) 4 else 2) or changed else changed
    if ((changed and 0x30) == 0) {
        dirty = dirty or (if (composer.f(whenText)) 32 else 16)
    }
    if ((changed and 0x180) == 0) {
        dirty = dirty or (if (composer.h(onRecord)) 256 else 128)
    }
    if ((changed and 0xc00) == 0) {
        dirty = dirty or (if (composer.h(onRemind)) 2048 else 1024)
    }
    val dirtyAll = if ((changed and 0x6000) == 0) dirty or (if (composer.h(onCancel)) 16384 else 8192) else dirty
    if ((dirtyAll and 0x2493) == 9362 && composer.C()) {
        composer.P()
    } else {
        composer.V(-1631863743)
        val remembered = composer.L()
        val empty = M.l_2.a
        val focusRequester = (if (remembered == empty) A.s.f(composer) else remembered) as d0.p_2
        var focusedHolder = A.s.h(-1631861914, composer, false)
        if (focusedHolder == empty) {
            focusedHolder = M.d_2.Q(false, M.V_2.l)
            composer.f0(focusedHolder)
        }
        val focused = focusedHolder as M.b0_2
        composer.p(false)
        val unit = r_2.a
        composer.V(-1631856800)
        var focusEffect = composer.L()
        if (focusEffect == empty) {
            // Created once with the focused state and the requester, and given r_2.a. Unlike
            // GroupPickerDialog and ServerDialog, this dialog does not go through
            // requestInitialFocus.
            focusEffect = InitialFocusEffect(focused, focusRequester, null)
            composer.f0(focusEffect)
        }
        composer.p(false)
        M.d_2.f(focusEffect as C3.n_2, composer, unit)
        composer.V(-1631849582)
        // 0xe000 is onCancel's slot (bits 13-15), and 16384 means changed.
        val cancelChanged = (0xe000 and dirtyAll) == 16384
        var backAction = composer.L()
        if (cancelChanged || backAction == empty) {
            backAction = CallbackAction(onCancel, 6)
            composer.f0(backAction)
        }
        composer.p(false)
        Z2.o_2.a(false, backAction as C3.a_2, composer, 0, 1)
        // (dirtyAll shr 12) and 0xe moves onCancel's slot to the first slot of F5.g_2.e.
        F5.g_2.e(
            onCancel, W0.s(3),
            U.c_2.c(
                2017550642,
                ScheduleDialogContent(title, whenText, focusRequester, onRecord, onRemind, onCancel, focused),
                composer
            ),
            composer, ((dirtyAll shr 12) and 0xe) or 0x1b0
        )
    }
    val scope = composer.u()
    if (scope != null) {
        scope.d = RecordingDialogRestart(title, whenText, onRecord, onRemind, onCancel, changed, 2)
    }
}

/**
 * Attaches a FocusRequestEffect holding isFocused and requester, passing effectKey to M.d_2.f.
 * When enabled resolves to false, nothing is attached and a restart with flag 0 is stored instead.
 * Bit 2 of defaults forces enabled to true, and bit 4 replaces key with r_2.a.
 */
fun requestInitialFocus(
    requester: d0.p_2,
    enabled: Boolean,
    key: Any?,
    isFocused: C3.a_2,
    composer: M.q_2,
    changed: Int,
    defaults: Int
) {
    composer.X(1342605690)
    var dirty = if ((changed and 6) == 0) (if (composer.f(requester)) 4 else 2) or changed else changed
    var active = enabled
    val enabledDefault = defaults and 2
    if (enabledDefault != 0) {
        dirty = dirty or 0x30
    } else if ((changed and 0x30) == 0) {
        dirty = dirty or (if (composer.g(active)) 32 else 16)
    }
    var effectKey = key
    val keyDefault = defaults and 4
    if (keyDefault != 0) {
        dirty = dirty or 0x180
    } else if ((changed and 0x180) == 0) {
        dirty = dirty or (if (composer.h(key)) 256 else 128)
    }
    if ((changed and 0xc00) == 0) {
        dirty = dirty or (if (composer.h(isFocused)) 2048 else 1024)
    }
    // With the arguments used in this file (changed 3078, defaults 6), dirty becomes 0xDB6. 0xDB6
    // and 0x493 is 0x492, so the body is skipped whenever composer.C() returns true.
    if ((dirty and 0x493) == 1170 && composer.C()) {
        composer.P()
    } else {
        if (enabledDefault != 0) {
            active = true
        }
        if (keyDefault != 0) {
            effectKey = r_2.a
        }
        // No effect is created or passed to M.d_2.f on this path. The restart stored here carries
        // flag 0, the normal path flag 1.
        if (!active) {
            val scope = composer.u()
            if (scope != null) {
                scope.d = FocusRequestRestart(requester, active, effectKey, isFocused, changed, defaults, 0)
            }
            return
        }
        composer.V(-1048685073)
        // Rebuilt when isFocused's slot is 2048 or requester's slot is 4. With changed 3078
        // neither holds, since the slots are 0xC00 and 6, so the effect object is made only on the
        // first call.
        val effectChanged = ((dirty and 0x1c00) == 2048) or ((dirty and 0xe) == 4)
        var effect = composer.L()
        if (effectChanged || effect == M.l_2.a) {
            effect = FocusRequestEffect(isFocused, requester, null)
            composer.f0(effect)
        }
        composer.p(false)
        M.d_2.f(effect as C3.n_2, composer, effectKey)
    }
    val scope = composer.u()
    if (scope != null) {
        scope.d = FocusRequestRestart(requester, active, effectKey, isFocused, changed, defaults, 1)
    }
}

/**
 * Text selection handle. It works out whether the handle points left from isStart, direction and
 * crossed, builds semantics for it, and shows it through HandlePopup. The popup content is an
 * E.c_2 built from the view configuration, offset, direction and modifier.
 */
fun SelectionHandle(
    handle: E.m_2,
    isStart: Boolean,
    direction: R0.f_2,
    crossed: Boolean,
    offset: Long,
    modifier: Y.o_2,
    composer: M.q_2,
    changed: Int
) {
    composer.X(-843755800)
    var dirty = if ((changed and 6) == 0) {
        (if (if ((changed and 8) == 0) composer.f(handle) else composer.h(handle)) 4 else 2) or changed
    } else {
        changed
    }
    if ((changed and 0x30) == 0) {
        dirty = dirty or (if (composer.g(isStart)) 32 else 16)
    }
    if ((changed and 0x180) == 0) {
        dirty = dirty or (if (composer.f(direction)) 256 else 128)
    }
    if ((changed and 0xc00) == 0) {
        dirty = dirty or (if (composer.g(crossed)) 2048 else 1024)
    }
    if ((changed and 0x6000) == 0) {
        // The offset slot is always set to 0x2000 without probing the composer, so offset never
        // counts as changed.
        dirty = dirty or 0x2000
    }
    if ((0x30000 and changed) == 0) {
        dirty = dirty or (if (composer.f(modifier)) 131072 else 65536)
    }
    var handleOffset = offset
    if ((0x12493 and dirty) == 74898 && composer.C()) {
        composer.P()
    } else {
        composer.R()
        val flags: Int
        // Unless bit 0 of changed is set and composer.A() is false, the offset argument is
        // replaced by a fixed Long before use. In both branches, flags has the offset slot
        // (0xe000) cleared.
        if ((changed and 1) != 0 && !composer.A()) {
            composer.P()
            flags = dirty and 0xe000.inv()
        } else {
            flags = dirty and 0xe000.inv()
            handleOffset = 9205357640488583168L
        }
        composer.q()
        val rtl = R0.f_2.Rtl
        val ltr = R0.f_2.Ltr
        // A start handle points left for LTR not crossed or RTL crossed, and an end handle is the
        // opposite. Example: an end handle, RTL, not crossed fails the inner test, so pointsLeft
        // is true.
        val pointsLeft: Boolean = if (isStart) {
            direction == ltr && !crossed || direction == rtl && crossed
        } else {
            !(direction == ltr && !crossed || direction == rtl && crossed)
        }
        val alignment = if (pointsLeft) Y.a_2.b else Y.a_2.a
        val handleBits = flags and 0xe
        // Semantics are rebuilt when isStart's slot is 32, when handle changed (slot 4, or bit 8
        // with composer.h), or when pointsLeft differs from the stored value.
        val semanticsChanged = ((flags and 0x70) == 32) or
            (handleBits == 4 || (flags and 8) != 0 && composer.h(handle)) or composer.g(pointsLeft)
        var semantics = composer.L()
        if (semanticsChanged || semantics == M.l_2.a) {
            semantics = E.e_2(handle, isStart, pointsLeft)
            composer.f0(semantics)
        }
        val handleModifier = E0.j_2.a(modifier, false, semantics as C3.k_2)
        val viewConfiguration = composer.k(i0_2.q) as R0_2
        // handleBits or 0x180 passes handle's own slot and fills content's slot (bits 6-8), so
        // HandlePopup still probes alignment.
        HandlePopup(
            handle, alignment,
            U.c_2.c(280174801, E.c_2(viewConfiguration, handleOffset, pointsLeft, handleModifier, handle), composer),
            composer, handleBits or 0x180
        )
    }
    val scope = composer.u()
    if (scope != null) {
        scope.d = E.d_2(handle, isStart, direction, crossed, handleOffset, modifier, changed)
    }
}

/**
 * Emits u.b_2.b with modifier sized through c_2.m(modifier, E.C_2.a, E.C_2.b) and combined by
 * Y.a_2.b with E.i_2(iconVisible, pointsLeft).
 */
fun HandleShape(modifier: Y.o_2, iconVisible: C3.a_2, pointsLeft: Boolean, composer: M.q_2, changed: Int) {
    composer.X(2111672474)
    var dirty = if ((changed and 6) == 0) (if (composer.f(modifier)) 4 else 2) or changed else changed
    if ((changed and 0x30) == 0) {
        dirty = dirty or (if (composer.h(iconVisible)) 32 else 16)
    }
    // pointsLeft's slot is folded into dirty inside the skip test itself. 146 is 0x92, the equal
    // bits of all three slots.
    if (((if ((changed and 0x180) == 0) dirty or (if (composer.g(pointsLeft)) 256 else 128) else dirty) and 0x93) == 146 &&
        composer.C()
    ) {
        composer.P()
    } else {
        u.b_2.b(
            composer,
            Y.a_2.b(androidx.compose.foundation.layout.c_2.m(modifier, E.C_2.a, E.C_2.b), E.i_2(iconVisible, pointsLeft))
        )
    }
    val scope = composer.u()
    if (scope != null) {
        scope.d = E.f_2(modifier, iconVisible, pointsLeft, changed)
    }
}

/**
 * Uses the same chain walk as findFocusableNode, but accepts the first k0_2 reached without
 * checking n0(). The result is then force-unwrapped, so a layout node with no matching node, or
 * whose o() is null, throws NullPointerException.
 */
fun createSemanticsNode(layoutNode: x0.A_2, merged: Boolean): E0.n_2 {
    val head = layoutNode.C.f as n_2
    var result: n_2? = null
    if ((head.j and 8) != 0) {
        var current: n_2? = head
        outer@ while (current != null) {
            if ((current.i and 8) != 0) {
                var candidate: n_2? = current
                var stack: O.d_2? = null
                while (candidate != null) {
                    if (candidate is k0_2) {
                        result = candidate
                        break@outer
                    }
                    if ((candidate.i and 8) != 0 && candidate is x0.k_2) {
                        var child: n_2? = candidate.u
                        var count = 0
                        while (child != null) {
                            if ((child.i and 8) != 0) {
                                count++
                                if (count == 1) {
                                    candidate = child
                                } else {
                                    if (stack == null) {
                                        stack = O.d_2(arrayOfNulls<n_2>(16))
                                    }
                                    if (candidate != null) {
                                        stack.b(candidate)
                                        candidate = null
                                    }
                                    stack.b(child)
                                }
                            }
                            child = child.l
                        }
                        if (count == 1) {
                            continue
                        }
                    }
                    candidate = a4.h_2.g(stack)
                }
            }
            if ((current.j and 8) == 0) {
                break
            }
            current = current.l
        }
    }
    // The k0_2 is read as n_2 so that its g field can be passed to E0.n_2.
    val semanticsNode = (result!! as k0_2) as n_2
    val config = layoutNode.o()!!
    return E0.n_2(semanticsNode.g, merged, layoutNode, config)
}

/**
 * Full-width list row. Selected rows get the accent background and background-colored text,
 * focused rows a 0.16 accent tint, and other rows v_2.f. Bits 0x10 and 0x20 of defaults make
 * indented and highlighted default to false. Up to two focus requesters can be attached in turn.
 */
fun ListItemButton(
    text: String?,
    selected: Boolean,
    onClick: C3.a_2?,
    focusRequester: d0.p_2?,
    indented: Boolean,
    highlighted: Boolean,
    extraFocusRequester: d0.p_2?,
    onFocused: C3.a_2?,
    composer: M.q_2,
    changed: Int,
    defaults: Int
) {
    composer.X(-145103828)
    var dirty = if ((changed and 6) == 0) (if (composer.f(text)) 4 else 2) or changed else changed
    if ((changed and 0x30) == 0) {
        dirty = dirty or (if (composer.g(selected)) 32 else 16)
    }
    if ((changed and 0x180) == 0) {
        dirty = dirty or (if (composer.h(onClick)) 256 else 128)
    }
    if ((changed and 0xc00) == 0) {
        dirty = dirty or (if (composer.f(focusRequester)) 2048 else 1024)
    }
    var isIndented = indented
    val indentedDefault = defaults and 0x10
    if (indentedDefault != 0) {
        dirty = dirty or 0x6000
    } else if ((changed and 0x6000) == 0) {
        dirty = dirty or (if (composer.g(isIndented)) 16384 else 8192)
    }
    var isHighlighted = highlighted
    val highlightedDefault = defaults and 0x20
    if (highlightedDefault != 0) {
        dirty = dirty or 0x30000
    } else if ((0x30000 and changed) == 0) {
        dirty = dirty or (if (composer.g(isHighlighted)) 131072 else 65536)
    }
    if ((0x180000 and changed) == 0) {
        dirty = dirty or (if (composer.f(extraFocusRequester)) 1048576 else 524288)
    }
    if ((0xc00000 and changed) == 0) {
        dirty = dirty or (if (composer.h(onFocused)) 8388608 else 4194304)
    }
    // 0x492493 covers bit 0 and the equal bit of all eight slots, and 4793490 is 0x492492.
    if ((0x492493 and dirty) == 4793490 && composer.C()) {
        composer.P()
    } else {
        if (indentedDefault != 0) {
            isIndented = false
        }
        if (highlightedDefault != 0) {
            isHighlighted = false
        }
        val empty = M.l_2.a
        composer.V(1094520526)
        val remembered = composer.L()
        val interactionSource = (if (remembered == empty) c.b_2.u(composer) else remembered) as t.k_2
        composer.p(false)
        val isFocused = Y4.a_2.i(interactionSource, composer, 6)
        val background = if (selected) {
            ThemeColors.accent()
        } else if (isFocused.value as Boolean) {
            v_2.c(ThemeColors.accent(), 0.16f)
        } else {
            v_2.f
        }
        // Text is the background color when selected, primary when highlighted and secondary
        // otherwise. The weight is bold when selected or highlighted.
        val textColor = if (selected) {
            ThemeColors.background()
        } else if (isHighlighted) {
            ThemeColors.textPrimary
        } else {
            ThemeColors.textSecondary
        }
        var itemModifier = androidx.compose.foundation.layout.c_2.e(Y.l_2.a, 1.0f)
        if (focusRequester != null) {
            itemModifier = androidx.compose.ui.focus.a_2.b(itemModifier, focusRequester)
        }
        if (extraFocusRequester != null) {
            itemModifier = androidx.compose.ui.focus.a_2.b(itemModifier, extraFocusRequester)
        }
        composer.V(1094542056)
        // 0x1c00000 is onFocused's slot (bits 21-23), and 8388608 means changed.
        val callbackChanged = (0x1c00000 and dirty) == 8388608
        var focusCallback = composer.L()
        if (callbackChanged || focusCallback == empty) {
            focusCallback = FocusChangeCallback(onFocused, 0)
            composer.f0(focusCallback)
        }
        composer.p(false)
        val clickable = androidx.compose.foundation.a_2.b(
            androidx.compose.foundation.a_2.e(
                androidx.compose.ui.focus.a_2.c(itemModifier, focusCallback as C3.k_2),
                interactionSource, null, false, onClick, 28
            ),
            background, ColorSchemes.rowShape()
        )
        val padding = 12f
        // Indented rows use 24 instead of 12 as the first padding value; the other three stay 12.
        val padded = androidx.compose.foundation.layout.a_2.k(clickable, if (isIndented) 24f else 12f, padding, padding, padding)
        val boxPolicy = u.n_2.e(Y.b_2.g, false)
        val boxHash = composer.P
        val boxLocals = composer.m()
        val boxMaterialized = Y.a_2.d(composer, padded)
        val constructor = x0.g_2.b
        composer.Z()
        if (composer.O) {
            composer.l(constructor)
        } else {
            composer.i0()
        }
        M.d_2.a0(x0.g_2.f, composer, boxPolicy)
        M.d_2.a0(x0.g_2.e, composer, boxLocals)
        val setCompositeKeyHash = x0.g_2.g
        if (composer.O || composer.L() != boxHash) {
            c.b_2.x(boxHash, composer, boxHash, setCompositeKeyHash)
        }
        M.d_2.a0(x0.g_2.d, composer, boxMaterialized)
        Y_2.b(
            text, null, textColor, 0L, null, if (!selected && !isHighlighted) L0.A_2.k else L0.A_2.n, null, 0L, null,
            null, 0L, 2, false, 1, 0, null, null, composer, dirty and 0xe, 3120, 120794
        )
        composer.p(true)
    }
    val scope = composer.u()
    if (scope != null) {
        scope.d = ListItemRestart(
            text, selected, onClick, focusRequester, isIndented, isHighlighted, extraFocusRequester, onFocused,
            changed, defaults
        )
    }
}

/**
 * Null in gives null out. Otherwise the result is a new array with the same bytes, so writing to
 * one does not affect the other.
 */
fun cloneBytes(bytes: ByteArray?): ByteArray? {
    return bytes?.clone()
}

/**
 * Merges cached response headers with those of a later network response, cached entries first.
 * Cached Warning entries for which R4.q_2.y0(value, false, "1") is true are dropped. Other cached
 * entries stay if they are Content-Length, Content-Encoding or Content-Type, if isHopByHopHeader
 * returns false for them, or if the network set lacks that name. Network entries are added only
 * for names outside those three for which isHopByHopHeader returns true.
 */
fun combineHeaders(cachedHeaders: c5.p_2, networkHeaders: c5.p_2): c5.p_2 {
    val builder = X0_2(2, 0.toByte())
    val cachedSize = cachedHeaders.size
    for (index in 0 until cachedSize) {
        val name = cachedHeaders.b(index)
        val value = cachedHeaders.g(index)
        // Example: a cached ETag a is skipped when the network has ETag b, and b is added. A
        // cached Content-Type is kept and the network's is never added. A cached Connection is
        // kept and a network Connection is never added.
        if ((!"Warning".equals(name, ignoreCase = true) || !R4.q_2.y0(value, false, "1")) &&
            ("Content-Length".equals(name, ignoreCase = true) ||
                "Content-Encoding".equals(name, ignoreCase = true) ||
                "Content-Type".equals(name, ignoreCase = true) ||
                !isHopByHopHeader(name) ||
                networkHeaders.a(name) == null)
        ) {
            builder.i(name, value)
        }
    }
    val networkSize = networkHeaders.size
    for (index in 0 until networkSize) {
        val name = networkHeaders.b(index)
        if (!"Content-Length".equals(name, ignoreCase = true) &&
            !"Content-Encoding".equals(name, ignoreCase = true) &&
            !"Content-Type".equals(name, ignoreCase = true) &&
            isHopByHopHeader(name)
        ) {
            builder.i(name, networkHeaders.g(index))
        }
    }
    return builder.k()
}

// Compares in time that does not depend on where the arrays differ.
fun constantTimeEquals(expected: ByteArray?, actual: ByteArray?): Boolean {
    // A null expected returns false even when actual is null too. The same array reference returns
    // true at once. A null actual with a non-null expected throws from actual!!.
    var equal = false
    if (expected != null) {
        if (expected === actual) {
            return true
        }
        val other = actual!!
        var length = if (expected.size < other.size) expected.size else other.size
        // Starting from the size difference makes unequal lengths fail even when the shared prefix
        // matches; the loop covers only the shorter length.
        var difference = expected.size xor other.size
        for (index in 0 until length) {
            difference = difference or (expected[index].toInt() xor other[index].toInt())
        }
        // Each extra byte of a longer actual ORs in value xor its inverse, which is -1 for any
        // byte, while a longer expected adds no iterations. Example: expected 1,2 and actual 1,2,3
        // give 1 from the sizes, 0 from the prefix, then -1, so the result is false.
        while (length < other.size) {
            val value = other[length]
            difference = difference or (value.toInt() xor value.toInt().inv())
            length++
        }
        if (difference == 0) {
            equal = true
        }
    }
    return equal
}

/**
 * All four comparisons are inclusive: x must lie between rect.a and rect.c_3, and y between rect.b
 * and rect.d, so a point on any edge counts as inside. When rect.a exceeds rect.c_3 or rect.b
 * exceeds rect.d, no point matches.
 */
fun rectContains(rect: e0.c_2, x: Float, y: Float): Boolean {
    val left = rect.a
    return x <= rect.c_3 && left <= x && y <= rect.d && rect.b <= y
}
