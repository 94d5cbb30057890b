package network

import com.brivetor.app.BuildConfig

/**
 * Base URL of the maker's backend (device activation, profiles, library and progress sync). The setting
 * `backend.url` (a system property, e.g. `-Dbackend.url=http://127.0.0.1:8092/`) points it at a server on
 * this machine, such as the stand-in in stubs/backend; without it the build's SERVER_PUBLIC_URL is used.
 */
object BackendConfig {
    @JvmStatic
    fun baseUrl(): String = System.getProperty("backend.url")?.takeIf { it.isNotBlank() } ?: BuildConfig.SERVER_PUBLIC_URL
}
