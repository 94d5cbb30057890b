/*
 * Redeems a promo code through the licence API and turns the outcome into a message to show. The
 * code comes from the holder's current state, is sent with the device id, and the reply counts as
 * success only with an HTTP success, a body and its ok flag.
 */
package app.sync2

import com.brivetor.app.data.remote.dto.PromoClaimRequest
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

class PromoClaimJob(private val stateHolder: LicenceRepository) {
    /**
     * Redeems the stored promo code. Returns an error message to show,
     * or null once the claim has succeeded.
     */
    suspend fun run(): String? {
        val offline = "Could not reach the server. Check the connection and try again."
        // A null or blank key sends no request and gets the offline text.
        val code = stateHolder.state.value.deviceKey?.takeUnless { it.isBlank() } ?: return offline
        val r = runCatching {
            stateHolder.api.claimPromo(PromoClaimRequest(stateHolder.deviceIdProvider.deviceId(), code))
        }
            .getOrNull() ?: return offline
        val resp = r.body()
        if (!r.isSuccessful || resp == null || !resp.ok) {
            // Fallback order: the body's error, then a non-blank error field from the JSON error
            // body, then the offline text.
            return resp?.error
                ?: runCatching {
                    r.errorBody()?.let { body ->
                        JSONObject(body.string()).optString("error").takeUnless { it.isBlank() }
                    }
                }
                    .getOrNull()
                ?: offline
        }
        // Reached only after a confirmed success.
        withContext(Dispatchers.IO) { LicenceActivation() }
        return null
    }
}
