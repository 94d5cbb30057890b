/*
 * Suspends while the repository loads VOD items for the given username and password.
 */
package com.brivetor.app.ui.login

import com.brivetor.app.api.XtreamRepository

internal suspend fun fetchVod(repo: XtreamRepository, user: String, pass: String) =
    repo.loadVod(user, pass)
