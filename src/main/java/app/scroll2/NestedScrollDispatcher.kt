/*
 * Forwards fling velocities up to the nearest attached ancestor and supplies a coroutine scope
 * through a replaceable provider. With no attached parent or ancestor, both dispatch methods
 * return Velocity.Zero.
 */
package app.scroll2

import androidx.compose.runtime.Stable
import androidx.compose.ui.unit.Velocity
import app.node.findNearestAncestor
import kotlinx.coroutines.CoroutineScope

@Stable
internal class NestedScrollDispatcher {

  internal var parent: LicenceStatus? = null

  internal var attachedScope: CoroutineScope? = null

  /**
   * Reads attachedScope lazily on each call, so a scope set later is picked up.
   */
  internal var scopeProvider: () -> CoroutineScope? = { attachedScope }

  /**
   * Throws IllegalStateException when the provider yields null.
   */
  internal val scope: CoroutineScope
    get() = scopeProvider()
      ?: error(
        "in order to access nested coroutine scope you need to " +
          "attach dispatcher to the `Modifier.nestedScroll` first."
      )

  /** Nearest ancestor of [parent] that takes part in nested scrolling, only while [parent] is attached. */
  private val ancestor: LicenceStatus?
    get() = parent?.takeIf { it.isAttached }?.let { findNearestAncestor(it) }

  internal suspend fun dispatchPostFling(consumed: Velocity, available: Velocity): Velocity {
    return ancestor?.postFling(consumed, available) ?: Velocity.Zero
  }

  internal suspend fun dispatchPreFling(available: Velocity): Velocity {
    return ancestor?.preFling(available) ?: Velocity.Zero
  }
}
