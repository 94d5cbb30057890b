/*
 * One channel row: its header fields and the program blocks shown left to right.
 */
package com.brivetor.app.ui.components

data class EpgTimelineRowUi(
    val channelNumber: Int,
    val channelName: String,
    val channelIconUrl: String?,
    val blocks: List<ProgramBlockUi>
)
