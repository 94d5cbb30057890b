package app.stats

/**
 * When the steps of opening a live channel happened (elapsed-realtime milliseconds, null until
 * reached), for the one-line summary the live player logs once the first frame is drawn.
 */
class ChannelTimings {
    var requestedAt: Long? = null
    var connectedAt: Long? = null
    var readyAt: Long? = null
    var playingAt: Long? = null
    var firstFrameAt: Long? = null

    /** Each reached step as milliseconds after the request, e.g. "channel timings: connected +120ms ready +480ms". */
    fun summary(): String {
        val start = requestedAt ?: return "channel timings: not requested"
        val steps = listOf("connected" to connectedAt, "ready" to readyAt, "playing" to playingAt, "first frame" to firstFrameAt)
        return "channel timings:" + steps.filter { it.second != null }.joinToString("") { " ${it.first} +${it.second!! - start}ms" }
    }
}
