/*
 * Sets the shared refreshing flag to true, then invokes the refresh callback.
 */
package com.brivetor.app.ui.screens

import androidx.compose.runtime.MutableState

class ChannelsRefreshAction(
    private val onRefresh: () -> Unit,
    private val isRefreshing: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        // The flag is raised before the callback runs; this class never clears it.
        isRefreshing.value = true
        onRefresh()
    }

}
