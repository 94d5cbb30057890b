package app.network2

/** A Stalker portal's genre (live) or category (VOD, series). */
data class StalkerCategory(val id: String, val name: String)

/** The portal's view of the subscriber: blocked flag and the account's end date, if any. */
data class StalkerAccountStatus(val blocked: Boolean, val expiry: String?)

/** One live channel from `itv get_all_channels`. */
data class StalkerChannel(
    val id: String,
    val name: String,
    val number: Int,
    val logo: String?,
    val category: String?,
    val command: String,
    val hasCatchup: Boolean,
    val catchupDays: Int,
)

/** One movie or series from `get_ordered_list`. */
data class StalkerVodItem(
    val id: String,
    val name: String,
    val logo: String?,
    val description: String?,
    val year: String?,
    val rating: Float,
    val command: String,
    val type: String,
)

/** One page of `get_ordered_list` and the portal's total item count. */
data class PageResult(val items: List<StalkerVodItem>, val total: Int)

/** One season of a Stalker series with the numbers of its episodes. */
data class StalkerSeason(
    val id: String,
    val number: Int,
    val name: String,
    val command: String,
    val description: String?,
    val episodeIds: List<Int>,
)

/** One guide entry from `get_epg_info`; times in epoch milliseconds. */
data class StalkerProgramme(
    val id: String,
    val channelId: String,
    val title: String,
    val description: String?,
    val startMillis: Long,
    val endMillis: Long,
)
