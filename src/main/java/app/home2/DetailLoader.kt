/*
 * Passes the selected channel with its title and year to the loader and stores the result,
 * returning early when nothing is selected.
 */
package app.home2

import androidx.compose.runtime.MutableState
import app.sync2.CinemetaMetaInfo

suspend fun detailLoader(loader: suspend (ChannelInfo2, String, String?) -> CinemetaMetaInfo?, detailSource: MutableState<ChannelInfo2?>, detailState: MutableState<CinemetaMetaInfo?>) {
    val source = detailSource.value ?: return
    detailState.value = loader(source, source.title, source.year)
}
