/*
 * Reloads channels from the current time floored to a half-hour boundary, e.g. 4,000,000 ms
 * becomes 3,600,000.
 */
package app.guide

public suspend  fun halfHourRefreshCoroutine(viewModel: GuideViewModel, source: ActivationState){
    val msPerHalfHour = 30 * 60 * 1000L
    val now = System.currentTimeMillis()
    val start = (now / msPerHalfHour) * msPerHalfHour
    viewModel.loadChannels(start, source, true)
}
