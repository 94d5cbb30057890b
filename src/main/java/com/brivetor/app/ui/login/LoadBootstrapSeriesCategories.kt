/*
 * Fetches series categories for the given credentials through
 * XtreamRepository.loadSeriesCategories, with no extra handling.
 */
package com.brivetor.app.ui.login

import com.brivetor.app.api.XtreamRepository
import com.brivetor.app.api.models.Category

internal suspend fun loadBootstrapSeriesCategories(repo: XtreamRepository, user: String, pass: String): List<Category> {
	return repo.loadSeriesCategories(user, pass)
}
