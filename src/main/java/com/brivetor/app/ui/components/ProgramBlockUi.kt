/*
 * One program block: the EPG event, plus its channel data and the gap before it in minutes.
 */
package com.brivetor.app.ui.components

import com.brivetor.app.db.EpgEntity

data class ProgramBlockUi(
    val channelName: String,
    val channelIconUrl: String?,
    val channelId: Int,
    val streamUrl: String,
    val hasArchive: Boolean,
    val leadingGapMinutes: Int,
    val event: EpgEntity
)
