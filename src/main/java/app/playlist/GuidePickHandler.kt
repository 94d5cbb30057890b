/*
 * Handles a picker result for one channel: kind 0 applies the picked guide id, kind 1 applies the
 * picked logo URL, and any other kind adds the channel to the custom group whose Long id it
 * receives.
 */
package app.playlist

import androidx.compose.runtime.MutableState
import app.catalog.Channel
import app.data.query.GuideSelection
import kotlinx.coroutines.launch

/** Actions of a channel's guide picker sheet, chosen by `kind`; each one closes the sheet. */
internal class GuidePickHandler(
    private val viewModel: LiveTvViewModel,
    private val channel: Channel,
    private val state: MutableState<Any?>,
    private val kind: Int,
) : Function1<Any?, Unit> {
    override fun invoke(p1: Any?) {
        when (kind) {
            0 -> {
                val picked = p1 as GuideSelection
                val ch = channel
                val guideId = picked.guideId
                viewModel.handleEvent { viewModel.applyGuideId(ch, guideId) }
                state.value = null
            }
            1 -> {
                val picked = p1 as GuideSelection
                val logoUrl = picked.logoUrl
                // A pick without a logo URL changes nothing but still closes the sheet.
                if (logoUrl != null) {
                    val ch = channel
                    viewModel.handleEvent { viewModel.applyLogo(ch, logoUrl) }
                }
                state.value = null
            }
            else -> {
                val groupId = p1 as Long
                val ch = channel
                // Unlike the other kinds, this one launches on the view model's coroutine scope
                // directly rather than going through handleEvent.
                viewModel.coroutineScope.launch { viewModel.addToCustomGroup(groupId, ch) }
                state.value = null
            }
        }
    }
}
