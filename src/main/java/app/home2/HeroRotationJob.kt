/*
 * Advances the hero pager one page after the look's rotation interval, wraps from the last page to
 * page 0, and logs the new page.
 */
package app.home2

import android.util.Log
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.State
import app.core.HomeLook
import kotlinx.coroutines.delay

internal class HeroRotationJob(
    private val autoRotate: Boolean,
    private val heroItems: List<PopularItem>,
    private val carouselState: State<HomeLook>,
    private val pagerState: MutableIntState,
) {
    suspend fun run() {
        if (!autoRotate) {
            return
        }
        val look = carouselState.value
        if (!look.heroAutoRotate || heroItems.size < 2) {
            return
        }
        val interval = (look.heroRotateSeconds.toLong() * 1000)
        delay(interval)
        // With 3 items, page 2 becomes (2 + 1) % 3 = 0. Fewer than 2 items returned earlier.
        pagerState.intValue = (pagerState.intValue + 1) % heroItems.size
        Log.i("HomeHero", "rotate -> " + pagerState.intValue + " of " + heroItems.size)
    }
}
