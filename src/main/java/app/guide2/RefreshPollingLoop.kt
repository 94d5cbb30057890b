/*
 * After R4.A_2.j(380L), calls scrollToNow endlessly with R4.A_2.j(55L) between calls. The loop
 * ends only if one of those calls throws.
 */
package app.guide2

suspend fun RefreshPollingLoop(
    step: Int,
    viewModel: GuideViewModel,
    uiState: L.c0_2<GuideViewUiState>,
    selectedState: L.c0_2<Boolean>,
    scrollState: L.g0_2
) {
    R4.A_2.j(380L)
    var stepIndex = 0
    while (true) {
        // The count handed on grows the longer the loop runs.
        val repeatCount = if (stepIndex < 8) 1 else if (stepIndex < 20) 3 else if (stepIndex < 45) 6 else 12
        scrollToNow(viewModel, uiState, selectedState, scrollState, step, repeatCount)
        stepIndex += 1
        R4.A_2.j(55L)
    }
}
