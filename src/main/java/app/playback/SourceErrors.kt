package app.playback

import java.net.ConnectException
import java.net.NoRouteToHostException
import java.net.UnknownHostException

/**
 * True when the stream's host could not be reached at all (its name does not resolve, the
 * connection is refused, or there is no route), found anywhere in the cause chain.
 */
fun isSourceUnreachable(error: Throwable): Boolean {
    val seen = HashSet<Throwable>()
    var cause: Throwable? = error
    while (cause != null && seen.add(cause)) {
        if (cause is UnknownHostException || cause is ConnectException || cause is NoRouteToHostException) return true
        cause = cause.cause
    }
    return false
}
