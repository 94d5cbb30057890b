/*
 * Turns one upstream value into a flow and forwards that flow's emissions to the collector. The
 * constructor's kind decides both how the value is read and what the captured object must be,
 * because each branch casts both directly. Kinds 0 to 6 handle live-TV channel lists, movie and
 * series library entries, a one-shot suspend function, category content, recordings and waiting
 * reminders. Any other kind observes a custom group.
 */
package app.playlist

import androidx.room.CoroutinesRoom
import androidx.room.RoomSQLiteQuery
import app.catalog.Channel
import app.detail.ContentDetailViewModel
import app.sync2.CustomGroupRepository
import app.sync2.ItemType
import app.sync2.LibraryState
import data.reminder.ReminderRepository
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.map

// Picks the source flow for the latest upstream value (by kind) and forwards everything it emits.
class ContentLoader(private val kind: Int, private val captured: Any?) {
    /**
     * The collector only gets what the chosen flow emits, and this call suspends until that flow
     * completes. Kind 3 is the exception: it emits one value and returns.
     */
    suspend operator fun invoke(collector: kotlinx.coroutines.flow.FlowCollector<Any?>, value: Any?) {
        val flow: kotlinx.coroutines.flow.Flow<Any?> = when (kind) {
            0 -> {
                // The value must be a Pair of a category id and a licence, either of which may be
                // null. When a licence is present, its tier alone picks the flow and the category
                // id is ignored.
                val pair = value as Pair<String?, LicenceRepository?>
                val categoryId = pair.first
                val licence = pair.second
                val vm = captured as LiveTvViewModel
                val pr = vm.playlistRepository
                if (licence != null) {
                    when (licence.kind) {
                        LicenceTier.BROWSE -> flowOf(emptyList<Channel>())
                        LicenceTier.FAVORITES -> {
                            // A licence without its own playlist id falls back to the view model's
                            // playlistId. flatMapLatest restarts the favorites query whenever the
                            // favorite id set in libraryState changes.
                            if (licence.playlistId == null) {
                                vm.libraryState.map { state -> state.favoriteChannelIds.toList() }
                                    .flatMapLatest { ids -> vm.libraryRepository.observeFavoriteChannels(vm.playlistId, ids) }
                            } else {
                                vm.libraryState.map { state -> state.favoriteChannelIds.toList() }
                                    .flatMapLatest { ids -> vm.libraryRepository.observeFavoriteChannels(licence.playlistId, ids) }
                            }
                        }
                        LicenceTier.ALL_OF_PLAYLIST -> {
                            if (licence.playlistId == null) {
                                pr.observeLiveChannels(vm.playlistId, null)
                            } else {
                                pr.observeChannelList(licence.playlistId, null)
                            }
                        }
                        LicenceTier.SPECIFIC_GROUP -> {
                            val pid = licence.playlistId ?: vm.playlistId
                            pr.observeChannelList(pid, licence.categoryId)
                        }
                        LicenceTier.OWN_CUSTOM -> {
                            // A missing or non-numeric category id becomes group 0, so "42"
                            // observes group 42 and "abc" observes group 0.
                            val cgid = licence.categoryId?.toLongOrNull() ?: 0L
                            vm.cgRepository.observeChannelsInGroup(cgid)
                        }
                    }
                } else {
                    // With no licence, a null category gives a fixed empty list. The favorites
                    // sentinel id follows the favorite ids, as the licence path does. Any other id
                    // is either a custom group or a live category of the current playlist.
                    when (categoryId) {
                        null -> flowOf(emptyList<Channel>())
                        "__m3ufy_favorites__" -> vm.libraryState.map { state -> state.favoriteChannelIds.toList() }
                            .flatMapLatest { ids -> vm.libraryRepository.observeFavoriteChannels(vm.playlistId, ids) }
                        else -> {
                            if (categoryId.startsWith("__m3ufy_mine__")) {
                                // The custom group id follows the prefix, so "__m3ufy_mine__7"
                                // observes group 7. A missing or non-numeric tail becomes 0.
                                val cgid = categoryId.removePrefix("__m3ufy_mine__").toLongOrNull() ?: 0L
                                vm.cgRepository.observeChannelsInGroup(cgid)
                            } else {
                                pr.observeLiveChannels(vm.playlistId, categoryId)
                            }
                        }
                    }
                }
            }
            1 -> {
                val channelId = value as String?
                if (channelId != null) {
                    val vm = captured as app.details.MovieDetailsViewModel
                    // The library key combines the playlist, the MOVIE item type and the id. Kind
                    // 2 below does the same with SERIES.
                    vm.libraryRepository.observeItem(vm.libraryRepository.buildContentKey(vm.playlistId, ItemType.MOVIE, channelId))
                } else {
                    // A null id emits one default state with isFavorite and isWatched both false,
                    // so the collector still receives a value.
                    flowOf(LibraryState(isFavorite = false, isWatched = false))
                }
            }
            2 -> {
                val channelId = value as String?
                if (channelId != null) {
                    val vm = captured as app.series.SeriesViewModel
                    vm.libraryRepository.observeItem(vm.libraryRepository.buildContentKey(vm.playlistId, ItemType.SERIES, channelId))
                } else {
                    flowOf(LibraryState(isFavorite = false, isWatched = false))
                }
            }
            3 -> {
                // The captured object must be a suspend function. It is called once with the
                // value, and its single result is emitted directly.
                val fn = captured as suspend (Any?) -> Any?
                val result = fn.invoke(value)
                collector.emit(result)
                // Returning here skips emitAll, since no flow was built for this kind.
                return
            }
            4 -> {
                val seriesId = value as String?
                val queryTarget = if (seriesId == "__all__") null else seriesId
                if (seriesId != null) {
                    val vm = captured as ContentDetailViewModel
                    val pr = vm.playlistRepository as app.sync2.PlaylistSyncManager
                    // Movie content types get the movie wiring, with ContentFlowFunction codes 2
                    // and 0, ValueMapper 17 and final argument 0. Every other content type gets
                    // the series wiring, with 4, 3, 18 and 1.
                    if (vm.contentType == app.catalog.ContentType.MOVIE) {
                        app.detail.CategoryContentFlow(
                            app.ui.screen.ValueFlow(
                                app.sync2.PlaylistFetchCoroutine(
                                    pr,
                                    vm.playlistId,
                                    queryTarget,
                                    app.catalog.ContentType.MOVIE,
                                    app.sync2.ContentFlowFunction(pr, 2),
                                    app.sync2.ContentFlowFunction(pr, 0),
                                    app.core.ValueMapper(17)
                                )
                            ), 0
                        )
                    } else {
                        app.detail.CategoryContentFlow(
                            app.ui.screen.ValueFlow(
                                app.sync2.PlaylistFetchCoroutine(
                                    pr,
                                    vm.playlistId,
                                    queryTarget,
                                    app.catalog.ContentType.SERIES,
                                    app.sync2.ContentFlowFunction(pr, 4),
                                    app.sync2.ContentFlowFunction(pr, 3),
                                    app.core.ValueMapper(18)
                                )
                            ), 1
                        )
                    }
                } else {
                    flowOf(emptyList<Episode>())
                }
            }
            5 -> {
                // The value must be a non-null Number. Int and Long both work, because toLong
                // converts either one.
                val receiveId = (value as Number).toLong()
                val scheduler = captured as app.recording.RecordingScheduler
                scheduler.recordingDao.observeRecording(receiveId)
            }
            6 -> {
                val profileId = (value as Number).toLong()
                val rRepo = captured as ReminderRepository
                val db = rRepo.database
                val sql = "SELECT * FROM reminders WHERE profileId = ? AND state = 'waiting' ORDER BY startAtMillis ASC"
                // The query has one placeholder, bound to profileId at index 1, since SQLite
                // parameter indexes start at 1.
                val rstmt = RoomSQLiteQuery.acquire(sql, 1)
                rstmt.bindLong(1, profileId)
                // Room re-runs the query whenever the reminders table is invalidated, so the flow
                // emits a fresh ordered list after each change.
                val tableNames = arrayOf("reminders")
                val rcallable = ReminderQueryTask(db, rstmt, 2)
                CoroutinesRoom.createFlow(db.db, false, tableNames, rcallable)
            }
            else -> {
                // Every kind not matched above lands here, so the captured object must be a
                // CustomGroupRepository and the value a number.
                val groupId = (value as Number).toLong()
                val cgRepo = captured as CustomGroupRepository
                cgRepo.database.observeGroup(groupId)
            }
        }
        // emitAll forwards every value until the flow completes or the collecting coroutine is
        // cancelled.
        collector.emitAll(flow)
    }
}
