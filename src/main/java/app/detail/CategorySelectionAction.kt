package app.detail

import app.sync2.ChannelRepository

/**
 * Asks the repository to load the selected category.
 *
 * No-op when "__all__" is the current selection.
 */
private class CategorySelectionAction(
  val categoryId: String,
  val viewModel: ContentDetailViewModel,
) {
  suspend operator fun invoke() {
    // The "__all__" selection issues no fetch.
    if (categoryId == "__all__") return
    // playlistRepository must be a ChannelRepository, or this cast throws.
    val repo = viewModel.playlistRepository as ChannelRepository
    repo.fetchWithDedup(
      /* playlistId = */
      viewModel.playlistId,
      /* contentType = */
      viewModel.contentType,
      /* categoryId = */
      categoryId,
    )
  }
}
