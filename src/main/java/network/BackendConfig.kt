package network

import com.brivetor.app.BuildConfig

/**
 * Base URLs of the servers the app talks to. Each comes from a setting, a system property named
 * `<service>.url` (e.g. `-Dbackend.url=http://127.0.0.1:8092/`), so that a run can point it at a stand-in on
 * this machine (stubs/); without the setting the service's own address is used.
 */
object BackendConfig {
    /** The maker's backend (device activation, profiles, library and progress sync): `backend.url`, else SERVER_PUBLIC_URL. */
    @JvmStatic
    fun baseUrl(): String = serviceUrl("backend", BuildConfig.SERVER_PUBLIC_URL)

    /** The base URL of [service] (`tmdb`, `trakt`, `omdb`, `introdb`, ...): the setting `<service>.url`, else [default]. */
    @JvmStatic
    fun serviceUrl(service: String, default: String): String =
        System.getProperty("$service.url")?.takeIf { it.isNotBlank() } ?: default
}
