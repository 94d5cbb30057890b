/*
 * Replaces the view model's custom group id set with each newly emitted list.
 */
package app.guide

internal suspend fun LiveContentCollector(viewModel: GuideViewModel) {
    viewModel.customGroupRepository.observeCustomGroups().collect { customGroups ->
        viewModel.customGroupIds = customGroups.map { it.id }.toSet()
    }
}
