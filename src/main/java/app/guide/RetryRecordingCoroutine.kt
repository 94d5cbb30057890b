/*
 * Forwards a recording retry by id straight to the view model.
 */
package app.guide

private suspend fun retryRecording(vm: GuideViewModel, recordingId: Int) {
    vm.retryRecording(recordingId)
}
