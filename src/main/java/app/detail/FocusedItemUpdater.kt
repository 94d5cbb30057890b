package app.detail

import app.catalog.Category

/**
 * Update focused item. If new items list contains an item with the focused item's id, keep the
 * same focused item, otherwise use first item in the list
 */
internal class FocusedItemUpdater(
  val content: Triple<List<Category>, String, List<VodItem>>,
  val viewModel: ContentDetailViewModel,
) {
  fun update() {
    val curFocusedItem = viewModel.detailState.value.focusedItem
    // Focus is matched by id, but the previous instance is kept rather than the new list's copy.
    // An empty list clears the focus to null.
    viewModel.detailState.value =
      viewModel.detailState.value.copy(
        categories = content.first,
        selectedCategoryId = content.second,
        items = content.third,
        focusedItem = curFocusedItem?.takeIf { focused -> content.third.any { it.id == focused.id } }
          ?: content.third.firstOrNull(),
      )
  }
}
