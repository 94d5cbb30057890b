package app.home

import androidx.navigation.NavController

internal class IndexedStreamRouteLambda(private val c: NavController, private val pl: Long) : (String, String, String?, Int, Int) -> Unit {
    /**
     * Forwards si and ei, where StreamRouteLambda always passes 0, 0.
     */
    override fun invoke(url: String, t: String, addon: String?, si: Int, ei: Int) = c.navigate(UrlBuilders.buildAddonPlayerUrl(pl, url, t, addon, si, ei))
}
