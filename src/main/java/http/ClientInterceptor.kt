package http

import okhttp3.Interceptor
import okhttp3.Response

/**
 * The client-level headers of each client, by [kind]: 2 (the Trakt client) sends Trakt's API
 * version and the app's client id, the one its device-code sign-in sends; 1 (the base client) sends
 * the request as it is.
 */
class ClientInterceptor(private val kind: Int) : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response = when (kind) {
        2 -> chain.proceed(
            chain.request().newBuilder()
                .header("trakt-api-version", "2")
                .header("trakt-api-key", "YOUR_TRAKT_CLIENT_ID")
                .build()
        )
        else -> chain.proceed(chain.request())
    }
}
