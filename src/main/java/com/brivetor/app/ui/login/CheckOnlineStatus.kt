/*
 * Forwards an online-status check for a MAC address to the login activity.
 */
package com.brivetor.app.ui.login

internal suspend fun checkOnlineStatus(activity: LoginActivity, mac: String): LoginActivity.OnlineCheckStatus =
    activity.checkOnlinePlaylistStatus(mac)
