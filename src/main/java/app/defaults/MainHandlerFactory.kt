package app.defaults

import android.os.Handler
import android.os.Looper

/** Constructs main thread-based handler from the main [Looper]. */
internal val mainHandler: Lazy<Handler> =

  lazy {

    // The handler is created on first use and shared by every PainterCallback.
    Handler(

      /* looper = */

      Looper.getMainLooper(),

    )

  }
