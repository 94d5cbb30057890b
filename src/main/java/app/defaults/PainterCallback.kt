package app.defaults

import android.graphics.drawable.Drawable
import androidx.compose.ui.geometry.Size

/**
 * Forwards [Drawable] invalidation into the owning [painter] and schedules the drawable's
 * runnables on the main thread.
 */
internal class PainterCallback(

  @JvmField

  val painter: DrawablePainter,

): Drawable.Callback {

  override fun invalidateDrawable(

    drawable: Drawable,

  ) {

    // onDraw reads this counter, so bumping it makes Compose redraw the painter whenever the
    // drawable asks to be invalidated.
    painter.invalidateCount.value += 1

    // The size is taken from the painter's own drawable, not from the callback argument.
    painter.drawableIntrinsicSize.value =

      if (

        painter.drawable.intrinsicWidth >= 0 &&

        painter.drawable.intrinsicHeight >= 0

      ) {

        Size(

          width = painter.drawable.intrinsicWidth.toFloat(),

          height = painter.drawable.intrinsicHeight.toFloat(),

        )

      } else {

        // Drawables report a negative intrinsic dimension when they have no natural size, so
        // layout decides the painter's size instead.
        Size.Unspecified

      }

  }

  override fun scheduleDrawable(

    drawable: Drawable,

    what: Runnable,

    `when`: Long,

  ) {

    // Drawable supplies `when` in uptime milliseconds, which is what postAtTime expects.
    mainHandler.value.postAtTime(

      /* r = */

      what,

      /* uptimeMillis = */

      `when`,

    )

  }

  override fun unscheduleDrawable(

    drawable: Drawable,

    what: Runnable,

  ) {

    // This drops every pending post of this runnable on the shared main handler.
    mainHandler.value.removeCallbacks(

      /* r = */

      what,

    )

  }

}
