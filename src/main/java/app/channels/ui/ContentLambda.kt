/*
 * Serves as the body of a switch-latest flow operator. For each upstream value, invoke casts
 * target to the owner type that caseId expects, builds the matching source flow and forwards all
 * of it with emitAll, so the collector only sees the source for the latest value. Cases 0, 1, 2
 * and 4 build channel, movie, series and VOD group flows from a view model. Cases 5, 6 and the
 * default observe a profile, its waiting reminders or its settings by numeric id, and case 3 emits
 * one transformed value. caseId must be paired with the matching target, or the cast throws
 * ClassCastException.
 */
package app.channels.ui

import androidx.room.CoroutinesRoom
import androidx.room.RoomSQLiteQuery
import app.catalog.CatalogState
import app.catalog.CategoryItemsFlow
import app.catalog.ChannelRepositoryImpl
import app.catalog.ContentType
import app.catalog.ProfileSettingsRepository
import app.catalog.RepositoryCall
import app.data.dao.ReminderQueryCallable
import app.model.VodType
import app.movies.MoviesViewModel
import app.profiles.ProfileRepository
import app.reminders.ReminderRepository
import app.series.SeriesViewModel
import app.util.ItemMapper
import app.vod.VodGroupsFlow
import app.vod.VodGroupsViewModel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOf

/**
 * Switch-latest bodies: [caseId] selects which source flow is emitted for each
 * upstream value, [target] is the captured owner of that source.
 */
public class ContentLambda(
    private val caseId: Int,
    private val target: Any,
) : suspend (FlowCollector<Any?>, Any?) -> Unit {

  /** Maps every upstream value through [transform] and emits the result. */
  public constructor(transform: suspend (Any?) -> Any?) : this(3, transform)

  @Suppress("UNCHECKED_CAST")
  public override suspend fun invoke(collector: FlowCollector<Any?>, value: Any?) {
    when (caseId) {
      0 -> {
        // Case 0 expects a Pair of the selected group id and an optional ChannelSelection; a
        // non-null selection takes precedence over the group id.
        val pair = value as Pair<*, *>
        val groupId = pair.first as String?
        val selection = pair.second as ChannelSelection?
        val none = emptyList<Any?>()
        // Fallback list id for the mine flows; it stays 0 unless a numeric id is parsed below.
        var mineListId = 0L
        val viewModel = target as ChannelsViewModel
        val channels: Flow<Any?> = if (selection != null) {
          val playlistId = selection.playlistId
          // Branches follow the declaration order of the selection kind.
          when (selection.kind.ordinal) {
            0 -> flowOf(none)
            // With no playlist id on the selection, FavoritesFlow is used with flag 1; otherwise
            // PlaylistFavoritesFlow receives the whole selection.
            1 -> if (playlistId == null) {
              FavoritesFlow(viewModel.favoriteChannels, viewModel, 1)
            } else {
              PlaylistFavoritesFlow(viewModel.favoriteChannels, viewModel, selection)
            }
            2 -> if (playlistId == null) {
              (viewModel.repository as ChannelRepositoryImpl).observeChannels(viewModel.playlistId, null)
            } else {
              (viewModel.repository as ChannelRepositoryImpl).observePlaylistChannels(playlistId, null)
            }
            // Uses the view model's playlistId when the selection carries none, and filters by the
            // selection's groupId.
            3 -> (viewModel.repository as ChannelRepositoryImpl)
                .observePlaylistChannels(playlistId ?: viewModel.playlistId, selection.groupId)
            4 -> {
              val groupKey = selection.groupId
              if (groupKey != null) {
                // A non-numeric key leaves mineListId at 0; for example, "42" gives 42 and "abc"
                // gives 0.
                val listId = groupKey.toLongOrNull()
                if (listId != null) {
                  mineListId = listId
                }
              }
              flow(MineChannelsFlow(viewModel, mineListId, null))
            }
            else -> throw NoWhenBranchMatchedException()
          }
        } else if (groupId == null) {
          flowOf(none)
        } else if (groupId.startsWith("__m3ufy_mine__")) {
          // For example, "__m3ufy_mine__42" gives list 42, while a non-numeric suffix falls back
          // to mineListId, which is still 0 on this path.
          val listId = groupId.removePrefix("__m3ufy_mine__").toLongOrNull() ?: mineListId
          flow(MineChannelsFlow(viewModel, listId, null))
        } else if (groupId == "__m3ufy_favorites__") {
          FavoritesFlow(viewModel.favoriteChannels, viewModel, 0)
        } else {
          (viewModel.repository as ChannelRepositoryImpl).observeChannels(viewModel.playlistId, groupId)
        }
        // emitAll forwards every value of the chosen flow and suspends until that flow completes
        // or this body is cancelled.
        collector.emitAll(channels)
      }
      1 -> {
        val category = value as String?
        val items: Flow<Any?> = if (category == null) {
          // A null category emits a single CatalogState(false, false) instead of querying the
          // repository.
          flowOf(CatalogState(false, false))
        } else {
          val viewModel = target as MoviesViewModel
          val contentRepository = viewModel.contentRepository
          contentRepository.withState(
              contentRepository.observeCategory(viewModel.playlistId, ContentType.MOVIE, category))
        }
        collector.emitAll(items)
      }
      // Identical to case 1 except for the SeriesViewModel owner and ContentType.SERIES.
      2 -> {
        val category = value as String?
        val items: Flow<Any?> = if (category == null) {
          flowOf(CatalogState(false, false))
        } else {
          val viewModel = target as SeriesViewModel
          val contentRepository = viewModel.contentRepository
          contentRepository.withState(
              contentRepository.observeCategory(viewModel.playlistId, ContentType.SERIES, category))
        }
        collector.emitAll(items)
      }
      3 -> {
        // Here target is the transform from the secondary constructor, so exactly one value is
        // emitted per upstream value.
        collector.emit((target as suspend (Any?) -> Any?).invoke(value))
      }
      4 -> {
        val category = value as String?
        // "__all__" means no category filter.
        val filter = if (category != "__all__") category else null
        // Null yields one empty list, while "__all__" still queries, but with a null filter.
        val groups: Flow<Any?> = if (category == null) {
          flowOf(emptyList<Any?>())
        } else {
          val viewModel = target as VodGroupsViewModel
          val repository = viewModel.repository as ChannelRepositoryImpl
          // Movies and series use different RepositoryCall and ItemMapper ids and pass 0 or 1 to
          // VodGroupsFlow; any type other than MOVIE takes the series path.
          if (viewModel.type == VodType.MOVIE) {
            val countQuery = RepositoryCall(repository, 0)
            val listQuery = RepositoryCall(repository, 1)
            val mapper = ItemMapper(14)
            VodGroupsFlow(
                flow(CategoryItemsFlow(repository, viewModel.playlistId, filter, VodType.MOVIE,
                    listQuery, countQuery, mapper, null)),
                0)
          } else {
            val countQuery = RepositoryCall(repository, 4)
            val listQuery = RepositoryCall(repository, 5)
            val mapper = ItemMapper(16)
            VodGroupsFlow(
                flow(CategoryItemsFlow(repository, viewModel.playlistId, filter, VodType.SERIES,
                    listQuery, countQuery, mapper, null)),
                1)
          }
        }
        collector.emitAll(groups)
      }
      5 -> {
        // Case 5, case 6 and the default accept any Number id and widen it to Long; for example,
        // an Int 3 becomes 3L.
        val profileId = (value as Number).toLong()
        collector.emitAll((target as ProfileRepository).dao.observeById(profileId))
      }
      6 -> {
        val profileId = (value as Number).toLong()
        val dao = (target as ReminderRepository).dao
        // Acquires a query with one argument slot, which is bound to the profile id below.
        val query = RoomSQLiteQuery.acquire(
            "SELECT * FROM reminders WHERE profileId = ? AND state = 'waiting' ORDER BY startAtMillis ASC",
            1)
        query.bindLong(1, profileId)
        // Room re-runs the query whenever the reminders table is invalidated, so the flow emits a
        // fresh list of waiting reminders ordered by start time.
        val tables = arrayOf("reminders")
        val reminders = CoroutinesRoom.createFlow(dao.database, false, tables,
            ReminderQueryCallable(dao, query, 2))
        collector.emitAll(reminders)
      }
      else -> {
        // Any caseId not matched above, including negative ids, lands here and expects a
        // ProfileSettingsRepository.
        val profileId = (value as Number).toLong()
        collector.emitAll((target as ProfileSettingsRepository).dao.observeById(profileId))
      }
    }
  }
}
