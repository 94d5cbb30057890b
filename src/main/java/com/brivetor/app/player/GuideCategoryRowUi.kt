package com.brivetor.app.player

import androidx.annotation.DrawableRes

/**
 * Одна строка категории в телегиде: id, подпись, число каналов, опциональная иконка.
 */
data class GuideCategoryRowUi(
    val id: String?,
    val name: String,
    val channelCount: Int,
    @DrawableRes val iconResId: Int? = null,
)
