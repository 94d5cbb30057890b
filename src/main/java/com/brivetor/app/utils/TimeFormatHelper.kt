package com.brivetor.app.utils

import android.content.Context
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * Helper para formateo consistente de tiempo según preferencia del usuario.
 * Respeta la configuración de formato 12h/24h.
 */
object TimeFormatHelper {
    
    /**
     * Crea un SimpleDateFormat configurado con el formato de hora del usuario.
     * 
     * @param context Contexto de la aplicación
     * @return SimpleDateFormat con pattern "HH:mm" (24h) o "h:mm a" (12h)
     */
    fun getTimeFormat(context: Context): SimpleDateFormat {
        // The preference is read on every call, so a changed setting applies to the next formatter
        // created.
        val use24Hour = Prefs.loadUse24HourFormat(context)
        val pattern = if (use24Hour) "HH:mm" else "h:mm a"
        // A new instance is built per call, since SimpleDateFormat is not thread-safe. The default
        // locale decides the AM/PM text.
        return SimpleDateFormat(pattern, Locale.getDefault())
    }
}
