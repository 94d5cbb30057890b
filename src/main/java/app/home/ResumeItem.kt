/*
 * Playback target wrapping the catalog item to resume; toString prints it as Resume(item=...).
 */
package app.home

import app.catalog.ContentWindow

data class ResumeItem(val item: ContentWindow) : PlaybackTarget {
    override fun toString(): String = "Resume(item=$item)"
}
