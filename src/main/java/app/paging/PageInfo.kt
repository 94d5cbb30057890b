package app.paging

/** Where the next page of a paged channel list starts, and whether the list has run out. */
class PageInfo {
    var playlistId: Long? = null
    var offset: Int = 0
    var exhausted: Boolean = false
}
