/*
 * Pairs one guide event with the badge its row displays.
 */
package com.brivetor.app.player

import com.brivetor.app.db.EpgEntity

data class GuideEventRowUi(
    val event: EpgEntity,
    val badge: GuideEventBadge
)
