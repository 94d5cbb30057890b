/*
 * Calls reload on the view model's vpnController from a coroutine.
 */
package app.settings

suspend fun reloadCoroutine(viewModel: HomeViewModel) {
    viewModel.vpnController.reload()
}
