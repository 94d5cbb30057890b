package app.util

object MapUtils {
    /**
     * Whether a response of content [type] whose body starts with [head] is a page rather than media
     * sent under a page's type: markup, or a problem document. Other JSON passes, as the stream client
     * also carries the Stalker portal's JSON answers.
     */
    fun looksLikePage(type: String?, head: String): Boolean =
        type == "application/problem+json" || head.trimStart('\uFEFF', ' ', '\t', '\r', '\n').startsWith("<")
}
