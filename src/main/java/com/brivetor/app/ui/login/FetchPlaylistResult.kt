/*
 * Passes a device MAC to LoginActivity's checkOnlinePlaylist and returns its nullable result
 * unchanged.
 */
package com.brivetor.app.ui.login

internal suspend fun LoginActivity.fetchPlaylistResult(deviceMac: String): LoginActivity.OnlinePlaylistResult? {
        return checkOnlinePlaylist(deviceMac)
    }
