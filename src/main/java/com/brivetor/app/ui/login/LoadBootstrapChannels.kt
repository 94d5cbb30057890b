/*
 * Fetches channels for the given credentials through XtreamRepository.loadChannels, with no extra
 * handling.
 */
package com.brivetor.app.ui.login

import com.brivetor.app.api.XtreamRepository
import com.brivetor.app.api.models.Channel

internal suspend fun loadBootstrapChannels(repo: XtreamRepository, user: String, pass: String): List<Channel> {
	return repo.loadChannels(user, pass)
}
