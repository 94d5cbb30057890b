package app.guide

import app.catalog.Channel
import kotlinx.coroutines.Dispatchers

public suspend fun fetchPagesCoroutine(viewModel: GuideViewModel, request: Channel, key: String) {
    // Run in background
    kotlinx.coroutines.withContext(Dispatchers.IO) {
        // startGuideRefresh runs only after this returns and the IO context is left.
        FetchPagesAction(request, viewModel, key)
    }
    // Once done, start Guide
    viewModel.startGuideRefresh()
}
