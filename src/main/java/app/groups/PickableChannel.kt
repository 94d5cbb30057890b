package app.groups

import app.catalog.Channel

/** A channel entry in the picker list. */
data class PickableChannel(
    val channel: Channel,
    val alreadyIn: Boolean,
    val picked: Boolean
)
