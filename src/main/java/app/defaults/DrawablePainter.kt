package app.defaults

import android.graphics.drawable.Animatable
import android.graphics.drawable.Drawable
import android.view.View
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.RememberObserver
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.asAndroidColorFilter
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.drawIntoCanvas
import androidx.compose.ui.graphics.nativeCanvas
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.unit.LayoutDirection
import kotlin.math.roundToInt

/**
 * A [Painter] that draws the given [Drawable].
 *
 * Call [onDraw] on the receiver [DrawScope] to update the [Drawable]'s bounds and draw it on
 * the [Canvas][androidx.compose.ui.graphics.Canvas] backing the scope.
 *
 * @param drawable [Drawable] to render.
 */
public class DrawablePainter(

  @JvmField

  public val drawable: Drawable,

  ) : Painter(), RememberObserver {

  /**
   * onDraw reads this state, so each callback invalidation triggers a redraw of this painter.
   */
  internal val invalidateCount: MutableState<Int> = mutableStateOf(

    0,

  )

  /**
   * This uses the same rule as the callback: any negative dimension gives Unspecified. Keeping it
   * in state lets layout re-measure when the drawable's size changes.
   */
  internal val drawableIntrinsicSize: MutableState<Size> = mutableStateOf(

    if (

      drawable.intrinsicWidth >= 0 &&

      drawable.intrinsicHeight >= 0

    ) {

      Size(

        width = drawable.intrinsicWidth.toFloat(),

        height = drawable.intrinsicHeight.toFloat(),

      )

    } else {

      Size.Unspecified

    },

  )

  /**
   * The callback is only built the first time onRemembered runs. The same instance is reused if
   * the painter is remembered again.
   */
  private val callback: PainterCallback by lazy {

    PainterCallback(

      painter = this,

    )

  }

  init {

    // If there is a fixed, known intrinsic size, bootstrap the drawable bounds accordingly.

    if (

      drawable.intrinsicWidth >= 0 &&

      drawable.intrinsicHeight >= 0

    ) {

      // This gives the drawable usable bounds before the first draw. onDraw replaces them with the
      // drawn size.
      drawable.setBounds(

        /* left = */

        0,

        /* top = */

        0,

        /* right = */

        drawable.intrinsicWidth,

        /* bottom = */

        drawable.intrinsicHeight,

      )

    }

  }

  /**
   * For example, alpha 0.5 gives 127.5, which rounds to 128. Values outside 0..1 are clamped to 0
   * or 255.
   */
  override fun applyAlpha(

    alpha: Float,

  ): Boolean {

    // Convert the float alpha to an int in the range 0..255.

    this.drawable.alpha =

      (

        alpha *

          255

      ).roundToInt().coerceIn(

        0,

        255,

      )

    // Returning true tells Painter the alpha is already applied, so it needs no extra layer.
    return true

  }

  override fun applyColorFilter(

    colorFilter: ColorFilter?,

  ): Boolean {

    // A null filter clears any filter set earlier.
    this.drawable.colorFilter = colorFilter?.asAndroidColorFilter()

    return true

  }

  override fun applyLayoutDirection(

    layoutDirection: LayoutDirection,

  ): Boolean {

    this.drawable.setLayoutDirection(

      when (layoutDirection) {

        LayoutDirection.Ltr -> {

          View.LAYOUT_DIRECTION_LTR

        }

        LayoutDirection.Rtl -> {

          View.LAYOUT_DIRECTION_RTL

        }

      },

    )

    return true

  }

  override val intrinsicSize: Size

    get() = this.drawableIntrinsicSize.value

  override fun DrawScope.onDraw() {

    drawIntoCanvas { canvas ->

      // Observe invalidation for when the callback is notified.

      invalidateCount.value

      // Bounds follow the draw size each frame. For example, 100.4 x 50.6 becomes 0, 0, 100, 51.
      drawable.setBounds(

        /* left = */

        0,

        /* top = */

        0,

        /* right = */

        size.width.roundToInt(),

        /* bottom = */

        size.height.roundToInt(),

      )

      // restore runs even if draw throws, so canvas changes made by the drawable stay out of the
      // rest of the scope.
      try {

        canvas.save()

        drawable.draw(

          /* canvas = */

          canvas.nativeCanvas,

        )

      } finally {

        canvas.restore()

      }

    }

  }

  override fun onRemembered() {

    val callback = this.callback

    // The callback is attached before the drawable becomes visible and starts, so its first frames
    // and invalidations reach this painter.
    this.drawable.callback = callback

    this.drawable.setVisible(

      /* visible = */

      true,

      /* restart = */

      true,

    )

    if (this.drawable is Animatable) {

      this.drawable.start()

    }

  }

  override fun onAbandoned() {

    // A painter that is abandoned was never remembered, so it gets the same teardown as a
    // forgotten one.
    this.onForgotten()

  }

  override fun onForgotten() {

    if (

      this.drawable is Animatable

    ) {

      this.drawable.stop()

    }

    this.drawable.setVisible(

      /* visible = */

      false,

      /* restart = */

      false,

    )

    // The callback is detached last, after stopping, so no later invalidation or scheduling
    // reaches this painter.
    this.drawable.callback = null

  }

}
