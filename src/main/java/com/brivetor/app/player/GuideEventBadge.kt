/*
 * Lists the badge states a guide event row can show.
 */
package com.brivetor.app.player

enum class GuideEventBadge {
    NONE,
    LIVE,
    CATCHUP
}
