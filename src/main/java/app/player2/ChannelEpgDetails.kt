package app.player2

import app.catalog.EpgProgram

/** EPG details of a channel: current and next program, archived and upcoming ones. */
internal data class ChannelEpgDetails(
    val current: EpgProgram?,
    val next: EpgProgram?,
    val archive: List<EpgProgram>,
    val upcoming: List<EpgProgram>,
)
