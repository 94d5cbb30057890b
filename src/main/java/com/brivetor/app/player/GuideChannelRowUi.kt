/*
 * Holds the data one channel row of the guide shows: the channel, its current event title and its
 * progress.
 */
package com.brivetor.app.player

import com.brivetor.app.db.ChannelEntity

data class GuideChannelRowUi(
    val channel: ChannelEntity,
    val currentEventTitle: String,
    val currentProgressPercent: Int
)
