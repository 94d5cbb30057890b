package network

import app.sync2.RecentPlaceholder
import app.sync2.StreamUrlCache
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.Interceptor
import okhttp3.Response

/** The request headers and checks of each client, by [kind]; the DI adds 4 to the base client, 2 and 3 to the stream client. */
class HeadersInterceptor(private val kind: Int) : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response = when (kind) {
        0 -> {
            val source = chain.request().url
            // Parsing fails when the configured backend URL is malformed; the request keeps its URL.
            BackendConfig.baseUrl().toHttpUrl()

            chain.proceed(chain.request().newBuilder().url(source).build())
        }
        1 -> {
            val source = chain.request().url
            // Parsing fails when the configured backend URL is malformed; the request keeps its URL.
            BackendConfig.baseUrl().toHttpUrl()

            chain.proceed(chain.request().newBuilder().url(source).build())
        }

        2 -> chain.proceed(
            chain.request().newBuilder()
                .header("Connection", "close")
                .build()
        )

        3 -> chain.proceed(chain.request()).also { response ->
            val redirectedTo = response.request.url.toString()
            val requestedUrl = chain.request().url.toString()
            val now = System.currentTimeMillis()

            val lastSegment = redirectedTo.substringBefore('?').substringAfterLast('/').lowercase()
            if (lastSegment.isNotBlank()) {
                val marker = lastSegment.substringBeforeLast('.').filter(Char::isLetter)
                if (marker in StreamUrlCache.blockedMarkers) {
                    StreamUrlCache.lastUrl = redirectedTo
                    StreamUrlCache.lastEntry = RecentPlaceholder(requestedUrl, redirectedTo, now)
                } else if (StreamUrlCache.lastEntry?.requestedUrl == requestedUrl) {
                    StreamUrlCache.lastUrl = null
                    StreamUrlCache.lastEntry = null
                }
            }
        }

        else -> chain.proceed(
            chain.request().newBuilder()
                .header("User-Agent", "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/124.0.0.0 Safari/537.36")
                .build()
        )
    }

}
