/*
 * Executes an OkHttp call on the IO dispatcher, letting coroutines await the Response; the caller
 * must close it.
 */
package com.brivetor.app.ui.login

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

internal suspend fun executeRequest(client: OkHttpClient, request: Request): Response = withContext(Dispatchers.IO) {
    client.newCall(request).execute()
}
