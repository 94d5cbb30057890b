/*
 * Fills a LazyListScope with one of three item lists, chosen by the integer held in callback. Each
 * branch uses data as the list and its size as the item count. It then builds a content object
 * from the list, startIndex and the two extra values, cast to the types that branch expects; if
 * the wrong types are passed, the casts throw. The branches differ in the key and content-type
 * factories they hand to items.
 */
package app.player2

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusRequester
import app.player.ItemKeyFactory
import app.lazy.ListIndexGetter
import app.layout.RowKeyFactory
import app.ui.ItemKeyBuilder
import app.ui.ListGetter

internal class LazyListBuilder3(
    val data: List<Any?>,
    val startIndex: Int,
    val extra: Any?,
    val extra2: Any?,
    val callback: Int,
) : (LazyListScope) -> Unit {

    override fun invoke(scope: LazyListScope) {
        when (this.callback) {
            0 -> {
                val key = ItemKeyBuilder(6)
                val channelList = this.data
                val size = channelList.size
                val keyFactory = ItemKeyFactory(key, channelList, 16)
                val keyFactory2 = ListGetter(channelList, 11)

                val focusRequester = this.extra as FocusRequester
                val onNav2 = this.extra2 as (Any?) -> Unit
                val firstIdx = startIndex
                val programLookup = EpgStore(channelList, firstIdx, focusRequester, channelList, onNav2)
                // The second argument of items is the key factory and the third is the
                // content-type factory.
                scope.items(size, keyFactory, keyFactory2) { index -> programLookup.Content(this, index) }
            }
            1 -> {
                val episodeList = this.data
                val size = episodeList.size

                val keyFactory = ListIndexGetter(11, episodeList)
                val focusRequester = this.extra as FocusRequester
                val onNav2 = this.extra2 as MutableState<*>
                val firstEpIdx = startIndex
                val episodeItems = LazyItemContent(episodeList, firstEpIdx, focusRequester, onNav2, 0)
                // With a null key, Compose keys each item by its position, so items that move lose
                // their remembered state.
                scope.items(size, null, keyFactory) { index -> episodeItems.Content(this, index) }
            }
            else -> {
                val key = ItemKeyBuilder(18)

                val epItems = this.data
                val size = epItems.size
                val keyFactory = RowKeyFactory(key, epItems, 2)
                val keyFactory2 = ListGetter(epItems, 23)

                val onNav2 = this.extra2 as MutableState<*>
                val firstSeasonIdx = startIndex
                // In this branch extra holds a two-argument function, while the other branches
                // treat it as a FocusRequester.
                val onSelect = this.extra as Function2<*, *, *>
                val episodeItems = LazyItemContent(epItems, firstSeasonIdx, onSelect, onNav2, 1)
                scope.items(size, keyFactory, keyFactory2) { index -> episodeItems.Content(this, index) }
            }
        }
    }
}
