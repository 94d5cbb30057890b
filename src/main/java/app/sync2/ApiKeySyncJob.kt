package app.sync2

import kotlinx.coroutines.CoroutineScope

// Fetches the API keys from the server and stores every non-blank one in the
// preferences; a blank key leaves the stored value untouched.
suspend fun RemoteSyncGateway.syncApiKeys(scope: CoroutineScope): Result<Unit?> = runCatching {
        // Any exception comes back as a failed Result, not thrown. Keys written before the
        // exception stay written.
        val keys = api.getApiKeys(deviceId()).keys
        keys.tmdb.takeIf { it.isNotBlank() }?.let { appPreferences.setTmdbApiKey(it) }
        keys.omdb.takeIf { it.isNotBlank() }?.let { appPreferences.setOmdbApiKey(it) }
        keys.tvmaze.takeIf { it.isNotBlank() }?.let { appPreferences.setTvmazeApiKey(it) }
        keys.mdblist.takeIf { it.isNotBlank() }?.let { appPreferences.setMdblistApiKey(it) }
        keys.subdl.takeIf { it.isNotBlank() }?.let { appPreferences.setSubdlApiKey(it) }
        keys.subsource.takeIf { it.isNotBlank() }?.let { appPreferences.setSubsourceApiKey(it) }
    }
