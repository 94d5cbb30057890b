/*
 * Fetches categories for the given credentials by delegating straight to
 * XtreamRepository.loadCategories, adding no handling.
 */
package com.brivetor.app.ui.login

import com.brivetor.app.api.XtreamRepository
import com.brivetor.app.api.models.Category

internal suspend fun loadBootstrapCategories(repo: XtreamRepository, user: String, pass: String): List<Category> {
    return repo.loadCategories(user, pass)
}
