/*
 * Returns the device MAC address as reported by the login activity.
 */
package com.brivetor.app.ui.login

internal suspend fun fetchMacAddress(activity: LoginActivity): String = activity.getDeviceMacAddress()
