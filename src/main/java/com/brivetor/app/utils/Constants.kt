package com.brivetor.app.utils

/**
 * Constantes globales de la aplicación
 */
object Constants {

    /** Nombre del archivo de SharedPreferences */
    const val PREFS_NAME = "iptv"

    /** Extensiones de fallback por tipo de contenido */
    const val DEFAULT_LIVE_EXT = "ts"
    /**
     * Values are bare extensions with no leading dot.
     */
    const val DEFAULT_VOD_EXT = "mp4"

    /**
     * Habilita logging HTTP.
     */
    const val DEBUG_HTTP = true
}
