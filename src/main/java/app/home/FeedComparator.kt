package app.home

import app.catalog.ContentWindow
import com.brivetor.app.data.remote.dto.WatchProgressDto

/** Orders items known to be unavailable after the rest. */
val UnavailableLastComparator: Comparator<PopularItem> = Comparator { a: PopularItem, b: PopularItem ->
    compareValues(if (a.available == false) 1 else 0, if (b.available == false) 1 else 0)
}

/** Orders content windows by descending size. */
val LargestWindowFirstComparator: Comparator<ContentWindow> =
    Comparator { a: ContentWindow, b: ContentWindow -> compareValues(b.size, a.size) }

/** Orders watch progress with the most recently updated first. */
val RecentProgressFirstComparator: Comparator<WatchProgressDto> =
    Comparator { a: WatchProgressDto, b: WatchProgressDto ->
        compareValues(
            b.updatedAtMillis,
            a.updatedAtMillis
        )
    }
