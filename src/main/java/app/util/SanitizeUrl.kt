package app.util

/** The user name, password and keys that stream and service URLs carry. */
private val credentialPatterns = listOf(
    // user:password@host
    Regex("(?<=://)[^/@\\s]+@") to "***@",
    // ?username=..&password=..&token=..
    Regex("(?i)([?&](?:username|user|password|pass|token|api_?key|apikey|key|mac|auth)=)[^&#\\s]*") to "$1***",
    // Xtream paths: /live/<user>/<password>/<id>
    Regex("(?i)(/(?:live|movie|series|timeshift|hls)/)[^/\\s]+/[^/\\s]+/") to "$1***/***/",
)

/** [text] with the credentials of every URL in it replaced by `***`, so it can be logged or reported. */
fun sanitizeUrl(text: String): String =
    credentialPatterns.fold(text) { acc, (pattern, replacement) -> pattern.replace(acc, replacement) }
