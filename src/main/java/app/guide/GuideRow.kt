/*
 * Pairs a channel with its programmes, one row of the guide.
 */
package app.guide

import app.catalog.Channel
import app.catalog.EpgProgram

data class GuideRow(
    val channel: Channel,
    val programmes: List<EpgProgram>,
)
