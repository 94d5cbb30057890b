/*
 * Adds pages times pageSize to the value read from pagerState and clamps the sum between 0 and the
 * upper bound read next. For example, pages -2, pageSize 10 and current 5 give -15, which is
 * clamped to 0.
 */
package app.channels.ui

import kotlinx.coroutines.CoroutineScope
import p.q0_2

/**
 * Moves [pagerState] by [pages] times [pageSize] items from its current
 * position, clamped to the valid range.
 */
public class PageLoadLambda(
    private val pagerState: q0_2,
    private val pages: Int,
    private val pageSize: Int,
) : suspend (CoroutineScope) -> Unit {

  public override suspend fun invoke(scope: CoroutineScope) {
    val current = pagerState.a.g()
    val index = (pages * pageSize + current).coerceIn(0, pagerState.d.g())
    q0_2.f(pagerState, index)
  }
}
