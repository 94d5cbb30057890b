/*
 * Builds Coil cache keys from Uri data, adding the night-mode bits for android.resource URIs so
 * cached light and dark images stay apart.
 */
package app.ui.cache

import android.content.res.Configuration
import android.net.Uri
import coil.key.Keyer
import coil.request.Options

class UriCacheKeyer : Keyer<Any> {

    override fun key(data: Any, options: Options): String {
        // Data that is not a Uri throws ClassCastException here.
        val uri = data as Uri
        
        if (uri.scheme == "android.resource") {
            val resId = uri.toString()
            val context = options.context
            
            val uiMode = context.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK
            
            return "$resId-$uiMode"
        }
        
        return uri.toString()
    }
}
