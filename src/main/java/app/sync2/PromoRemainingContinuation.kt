/*
 * Yields the positive remaining promo count from an ok, enabled status; any failure or zero left
 * gives null.
 */
package app.sync2

import com.brivetor.app.data.remote.dto.PromoStatusResponse

internal suspend fun DeviceActivator.fetchPromoRemaining(): Int? {
        val status = runCatching { api.getPromoStatus() }.getOrNull() ?: return null
        return if (status.ok && status.enabled && status.remaining > 0) status.remaining else null
    }
