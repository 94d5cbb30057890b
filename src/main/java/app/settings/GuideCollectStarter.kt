/*
 * Returns a coroutine block that feeds watch-progress status into uiState through the kind-0
 * collector.
 */
package app.settings

import kotlinx.coroutines.CoroutineScope

internal fun guideCollectStarter(
    viewModel: HomeViewModel,
): suspend CoroutineScope.() -> Unit = {
    viewModel.watchProgressRepository.status.collect(GuideDownloadCollector(viewModel, 0))
}
