package app.home2

import app.sync2.ContinueWatchingItem
import com.brivetor.app.data.remote.dto.WatchProgressDto
import java.util.Comparator

// Элементы с available == false уходят в конец.
internal val PopularItemOrder: Comparator<PopularItem> =
    compareBy { if (it.available == false) 1 else 0 }

// Самые свежие — первыми.
internal val ContinueWatchingOrder: Comparator<ContinueWatchingItem> =
    compareByDescending { it.updatedAt }

/**
 * Newest progress comes first: a larger updatedAtMillis sorts earlier, so 2000 comes before 1000.
 */
internal val WatchProgressOrder: Comparator<WatchProgressDto> =
    compareByDescending { it.updatedAtMillis }
