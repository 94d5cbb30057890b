package com.brivetor.app.player

import com.brivetor.app.db.ChannelEntity

/** URL del icono del canal para la guía, recortada; null si queda vacía. */
internal val ChannelEntity.guideIconUrl: String?
    get() = iconUrl?.trimmedGuideIconUrl()?.takeIf { it.isNonEmptyGuideIconUrl() }
