/*
 * Handles a picked item. Type 0 launches a page fetch for the picked guide id. Any other type
 * launches a category load, but only when the label is non-null. Both branches clear the picked
 * state right away, without waiting for the launched work.
 */
package app.guide

import androidx.compose.runtime.MutableState
import app.catalog.Channel
import kotlinx.coroutines.launch

class GuidePickHandler(
    private val pickType: Int,
    private val repository: GuideViewModel,
    private val guideId: Channel,
    private val pickedState: MutableState<Channel?>,
) : (PickedItem) -> Unit {

    override fun invoke(picked: PickedItem) {
        if (pickType == 0) {
            val selectedGroupId = picked.guideId
            repository.viewModelScope.launch {
                FetchPagesCoroutine(guideId, repository, selectedGroupId).run()
            }
            pickedState.value = null
        } else {
            val category = picked.label
            if (category != null) {
                repository.viewModelScope.launch {
                    CategoryGuideLoad(guideId, repository, category).run()
                }
            }
            pickedState.value = null
        }
    }
}
