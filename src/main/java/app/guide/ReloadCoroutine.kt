/*
 * Asks the library repository to reload, passing the channel's name, id, type and data.
 */
package app.guide

import app.catalog.Channel

public suspend fun reloadCoroutine(viewModel: GuideViewModel, request: Channel) {
    viewModel.libraryRepository.reload(
        request.name,
        request.id,
        request.type,
        request.data
    )
}
