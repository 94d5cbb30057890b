/*
 * Upserts rows into eighteen tables through one adapter class. The integer passed at construction
 * picks both the INSERT OR REPLACE statement that createQuery returns and the branch of bind that
 * copies an entity's getters into that statement's numbered parameters. Room's
 * EntityInsertionAdapter asks createQuery for the SQL when it prepares its statement, then calls
 * bind for each entity before executing the insert, so both switches must land on the same table
 * for a given selector. The selector is final and set in the constructor, so one instance always
 * writes to one table. Any selector outside 0 to 16 falls to the watch_progress table in both
 * methods.
 */
package app.data.query;

import androidx.annotation.NonNull;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.brivetor.app.data.local.entity.AddonEntity;
import com.brivetor.app.data.local.entity.CategoryEntity;
import com.brivetor.app.data.local.entity.ChannelEntity;
import com.brivetor.app.data.local.entity.CustomGroupChannelEntity;
import com.brivetor.app.data.local.entity.CustomGroupEntity;
import com.brivetor.app.data.local.entity.EpgChannelEntity;
import com.brivetor.app.data.local.entity.EpgProgramEntity;
import com.brivetor.app.data.local.entity.EpisodeEntity;
import com.brivetor.app.data.local.entity.GroupPrefEntity;
import com.brivetor.app.data.local.entity.LibraryItemEntity;
import com.brivetor.app.data.local.entity.MovieEntity;
import com.brivetor.app.data.local.entity.PlaylistEntity;
import com.brivetor.app.data.local.entity.ProfileEntity;
import com.brivetor.app.data.local.entity.RecordingEntity;
import com.brivetor.app.data.local.entity.ReminderEntity;
import com.brivetor.app.data.local.entity.SeriesEntity;
import com.brivetor.app.data.local.entity.TmdbCacheEntity;
import com.brivetor.app.data.local.entity.WatchProgressEntity;

/**
 * Extending the raw EntityInsertionAdapter type is what lets bind take a plain Object and cast it
 * per table; the suppression covers the unchecked warnings that raw use raises.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class EntityInsertAdapter extends EntityInsertionAdapter {
  // Selects which entity type this shared adapter inserts
  public final int switchField;

  // The database goes to the superclass, which owns the prepared statement. switchField never
  // changes afterwards: values 0 to 16 pick a specific table, and every other value, negative ones
  // included, picks watch_progress.
  public EntityInsertAdapter(@NonNull final RoomDatabase db, final int switchField) {
    super(db);
    this.switchField = switchField;
  }

  // Each question mark is a parameter that bind fills by its 1-based position, so a column list
  // here and the index order in the matching bind branch must change together. With OR REPLACE, a
  // new row that clashes with a stored row on a unique or primary key makes SQLite delete the
  // stored row and write the new one, so inserting an existing key updates it instead of failing.
  @Override
  @NonNull
  public final String createQuery() {
    switch (switchField) {
      // nullif(?, 0) turns a bound id of 0 into NULL and passes any other id through unchanged.
      // For example, an addon with id 0 reaches the table with a NULL id, while an addon with id 7
      // is written with id 7 and displaces any row it clashes with.
      case 0: {
        return "INSERT OR REPLACE INTO `addons` (`id`,`manifestUrl`,`baseUrl`,`addonId`,`name`,`description`,`version`,`types`,`resources`,`catalogs`,`enabled`,`position`,`addedAtMillis`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?)";
      }
      // Ids here are stored exactly as bound, with no 0-to-NULL mapping, and bind supplies the
      // category id as a string.
      case 1: {
        return "INSERT OR REPLACE INTO `categories` (`id`,`playlistId`,`name`,`type`) VALUES (?,?,?,?)";
      }
      // Thirteen columns. bind sends the three flags epgManual, logoManual and hasArchive as 0 or
      // 1.
      case 2: {
        return "INSERT OR REPLACE INTO `channels` (`id`,`playlistId`,`name`,`logoUrl`,`categoryId`,`streamUrl`,`epgChannelId`,`epgManual`,`providerLogoUrl`,`logoManual`,`hasArchive`,`archiveDurationDays`,`number`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }
      // As with addons, a custom group id of 0 reaches the table as NULL.
      case 3: {
        return "INSERT OR REPLACE INTO `custom_groups` (`id`,`profileId`,`name`,`position`) VALUES (nullif(?, 0),?,?,?)";
      }
      // This table has no id column of its own. bind supplies groupId, playlistId and channelId in
      // that order, and replacement follows whatever unique key the table declares.
      case 4: {
        return "INSERT OR REPLACE INTO `custom_group_channels` (`groupId`,`playlistId`,`channelId`,`position`) VALUES (?,?,?,?)";
      }
      case 5: {
        return "INSERT OR REPLACE INTO `epg_channels` (`id`,`name`,`iconUrl`,`source`) VALUES (?,?,?,?)";
      }
      // Program start and end times are bound as long millisecond values, and sourceId as a long.
      case 6: {
        return "INSERT OR REPLACE INTO `epg_programs` (`id`,`channelId`,`title`,`description`,`startTimeMillis`,`endTimeMillis`,`sourceId`) VALUES (?,?,?,?,?,?,?)";
      }
      // hidden is stored as 0 or 1 and pinnedRank as a long. With no id column, replacement rests
      // on the table's own key.
      case 7: {
        return "INSERT OR REPLACE INTO `group_prefs` (`profileId`,`playlistId`,`type`,`categoryId`,`hidden`,`pinnedRank`) VALUES (?,?,?,?,?,?)";
      }
      // contentKey leads the column list. The flags isFavorite, isWatched and syncedToServer are
      // stored as 0 or 1.
      case 8: {
        return "INSERT OR REPLACE INTO `library_items` (`contentKey`,`profileId`,`playlistId`,`contentType`,`contentId`,`title`,`posterUrl`,`isFavorite`,`isWatched`,`updatedAtMillis`,`syncedToServer`) VALUES (?,?,?,?,?,?,?,?,?,?,?)";
      }
      case 9: {
        return "INSERT OR REPLACE INTO `movies` (`id`,`playlistId`,`name`,`posterUrl`,`categoryId`,`streamUrl`,`rating`,`plot`,`genre`,`releaseDate`,`addedAtMillis`) VALUES (?,?,?,?,?,?,?,?,?,?,?)";
      }
      // Playlists use the same 0-to-NULL id mapping. serverSourceId is the only nullable integer
      // among their columns.
      case 10: {
        return "INSERT OR REPLACE INTO `playlists` (`id`,`displayName`,`sourceType`,`serverUrl`,`username`,`password`,`m3uUrl`,`lastSyncedAtMillis`,`serverSourceId`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?)";
      }
      case 11: {
        return "INSERT OR REPLACE INTO `profiles` (`id`,`name`,`avatarKey`,`avatarUrl`,`kind`,`position`,`createdAtMillis`) VALUES (nullif(?, 0),?,?,?,?,?,?)";
      }
      // Twenty-three parameters, the most of any statement here. The nullable text and boxed time
      // columns are each bound as NULL when absent.
      case 12: {
        return "INSERT OR REPLACE INTO `recordings` (`id`,`profileId`,`kind`,`state`,`playlistId`,`channelId`,`channelName`,`logoUrl`,`title`,`subtitle`,`sourceUrl`,`headers`,`startAtMillis`,`endAtMillis`,`startedAtMillis`,`finishedAtMillis`,`fileUri`,`fileName`,`bytes`,`expectedBytes`,`error`,`repeatKind`,`createdAtMillis`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }
      case 13: {
        return "INSERT OR REPLACE INTO `reminders` (`id`,`profileId`,`state`,`playlistId`,`channelId`,`channelName`,`logoUrl`,`title`,`subtitle`,`sourceUrl`,`startAtMillis`,`endAtMillis`,`createdAtMillis`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?)";
      }
      case 14: {
        return "INSERT OR REPLACE INTO `series` (`id`,`playlistId`,`name`,`posterUrl`,`categoryId`,`rating`,`plot`,`genre`,`releaseDate`,`addedAtMillis`) VALUES (?,?,?,?,?,?,?,?,?,?)";
      }
      case 15: {
        return "INSERT OR REPLACE INTO `episodes` (`id`,`playlistId`,`seriesId`,`seasonNumber`,`episodeNumber`,`title`,`streamUrl`,`plot`,`thumbnailUrl`,`durationSecs`,`rating`,`airDate`,`fetchedAtMillis`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }
      case 16: {
        return "INSERT OR REPLACE INTO `tmdb_cache` (`key`,`posterUrl`,`backdropUrl`,`overview`,`rating`,`releaseYear`,`genre`,`title`,`cachedAtMillis`) VALUES (?,?,?,?,?,?,?,?,?)";
      }
      // Reached for any selector other than 0 to 16. The default branch of bind then casts the
      // value to WatchProgressEntity.
      default: {
        return "INSERT OR REPLACE INTO `watch_progress` (`contentKey`,`profileId`,`playlistId`,`contentType`,`contentId`,`title`,`posterUrl`,`positionMs`,`durationMs`,`tmdbId`,`imdbId`,`audioLanguage`,`audioLabel`,`subtitleLanguage`,`subtitleLabel`,`subtitlesOff`,`seriesId`,`seasonNumber`,`episodeNumber`,`updatedAtMillis`,`syncedToServer`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }
    }
  }

  // Copies one entity into the statement from createQuery. Each branch casts value to its table's
  // entity type, so an entity that does not match switchField throws ClassCastException before any
  // parameter is bound. Each branch binds every index from 1 to its column count, choosing
  // bindNull or a value for each nullable field. This means that when one statement is bound for
  // several entities in turn, no value left from the previous entity survives.
  @Override
  public final void bind(@NonNull final SupportSQLiteStatement stmt, @NonNull final Object value) {
    switch (switchField) {
      case 0: {
        AddonEntity addon;
        addon = (AddonEntity) value;
        // The raw id goes in unchanged. The nullif in the SQL is what maps 0 to NULL, so no
        // special case is needed here.
        stmt.bindLong(1, addon.getId());
        stmt.bindString(2, addon.getManifestUrl());
        stmt.bindString(3, addon.getBaseUrl());
        stmt.bindString(4, addon.getAddonId());
        stmt.bindString(5, addon.getName());
        // Only description and version are checked for null. The other string columns are bound
        // straight from their getters.
        if (addon.getDescription() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, addon.getDescription());
        }
        if (addon.getVersion() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, addon.getVersion());
        }
        stmt.bindString(8, addon.getTypes());
        stmt.bindString(9, addon.getResources());
        stmt.bindString(10, addon.getCatalogs());
        // true becomes 1 and false becomes 0, because SQLite stores booleans as integers.
        final int _tmp = addon.getEnabled() ? 1 : 0;
        stmt.bindLong(11, _tmp);
        stmt.bindLong(12, addon.getPosition());
        stmt.bindLong(13, addon.getAddedAtMillis());
        break;
      }
      case 1: {
        CategoryEntity category;
        category = (CategoryEntity) value;
        // Category ids are strings, bound with bindString, unlike the numeric ids of addons.
        stmt.bindString(1, category.getId());
        stmt.bindLong(2, category.getPlaylistId());
        stmt.bindString(3, category.getName());
        stmt.bindString(4, category.getType());
        break;
      }
      case 2: {
        ChannelEntity channel;
        channel = (ChannelEntity) value;
        stmt.bindString(1, channel.getId());
        stmt.bindLong(2, channel.getPlaylistId());
        stmt.bindString(3, channel.getName());
        if (channel.getLogoUrl() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, channel.getLogoUrl());
        }
        if (channel.getCategoryId() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, channel.getCategoryId());
        }
        stmt.bindString(6, channel.getStreamUrl());
        if (channel.getEpgChannelId() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, channel.getEpgChannelId());
        }
        // epgManual, logoManual and hasArchive each follow the same mapping, true to 1 and false
        // to 0.
        final int _tmp_1 = channel.getEpgManual() ? 1 : 0;
        stmt.bindLong(8, _tmp_1);
        if (channel.getProviderLogoUrl() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, channel.getProviderLogoUrl());
        }
        final int _tmp_2 = channel.getLogoManual() ? 1 : 0;
        stmt.bindLong(10, _tmp_2);
        final int _tmp_3 = channel.getHasArchive() ? 1 : 0;
        stmt.bindLong(11, _tmp_3);
        // archiveDurationDays and number are bound as longs with no null check.
        stmt.bindLong(12, channel.getArchiveDurationDays());
        stmt.bindLong(13, channel.getNumber());
        break;
      }
      case 3: {
        CustomGroupEntity customGroup;
        customGroup = (CustomGroupEntity) value;
        // An id of 0 here becomes NULL through the nullif in the custom_groups statement.
        stmt.bindLong(1, customGroup.getId());
        stmt.bindLong(2, customGroup.getProfileId());
        stmt.bindString(3, customGroup.getName());
        stmt.bindLong(4, customGroup.getPosition());
        break;
      }
      case 4: {
        CustomGroupChannelEntity groupChannel;
        groupChannel = (CustomGroupChannelEntity) value;
        // The bind order groupId, playlistId, channelId, position matches the column order of the
        // statement.
        stmt.bindLong(1, groupChannel.getGroupId());
        stmt.bindLong(2, groupChannel.getPlaylistId());
        stmt.bindString(3, groupChannel.getChannelId());
        stmt.bindLong(4, groupChannel.getPosition());
        break;
      }
      case 5: {
        EpgChannelEntity epgChannel;
        epgChannel = (EpgChannelEntity) value;
        stmt.bindString(1, epgChannel.getId());
        stmt.bindString(2, epgChannel.getName());
        // iconUrl and source may each be null, and are stored as SQL NULL in that case.
        if (epgChannel.getIconUrl() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, epgChannel.getIconUrl());
        }
        if (epgChannel.getSource() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, epgChannel.getSource());
        }
        break;
      }
      case 6: {
        EpgProgramEntity epgProgram;
        epgProgram = (EpgProgramEntity) value;
        stmt.bindString(1, epgProgram.getId());
        stmt.bindString(2, epgProgram.getChannelId());
        stmt.bindString(3, epgProgram.getTitle());
        if (epgProgram.getDescription() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, epgProgram.getDescription());
        }
        // Start and end are stored as the millisecond values the entity holds, with no conversion.
        stmt.bindLong(5, epgProgram.getStartTimeMillis());
        stmt.bindLong(6, epgProgram.getEndTimeMillis());
        stmt.bindLong(7, epgProgram.getSourceId());
        break;
      }
      case 7: {
        GroupPrefEntity groupPref;
        groupPref = (GroupPrefEntity) value;
        stmt.bindLong(1, groupPref.getProfileId());
        stmt.bindLong(2, groupPref.getPlaylistId());
        stmt.bindString(3, groupPref.getType());
        stmt.bindString(4, groupPref.getCategoryId());
        // hidden goes to parameter 5 as 1 or 0. pinnedRank follows as a long.
        final int _tmp_4 = groupPref.getHidden() ? 1 : 0;
        stmt.bindLong(5, _tmp_4);
        stmt.bindLong(6, groupPref.getPinnedRank());
        break;
      }
      case 8: {
        LibraryItemEntity libraryItem;
        libraryItem = (LibraryItemEntity) value;
        stmt.bindString(1, libraryItem.getContentKey());
        stmt.bindLong(2, libraryItem.getProfileId());
        stmt.bindLong(3, libraryItem.getPlaylistId());
        stmt.bindString(4, libraryItem.getContentType());
        stmt.bindString(5, libraryItem.getContentId());
        stmt.bindString(6, libraryItem.getTitle());
        if (libraryItem.getPosterUrl() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, libraryItem.getPosterUrl());
        }
        // Three flags map to fixed slots: favorite to 8, watched to 9 and syncedToServer to 11,
        // each as 1 or 0.
        final int _tmp_5 = libraryItem.isFavorite() ? 1 : 0;
        stmt.bindLong(8, _tmp_5);
        final int _tmp_6 = libraryItem.isWatched() ? 1 : 0;
        stmt.bindLong(9, _tmp_6);
        stmt.bindLong(10, libraryItem.getUpdatedAtMillis());
        final int _tmp_7 = libraryItem.getSyncedToServer() ? 1 : 0;
        stmt.bindLong(11, _tmp_7);
        break;
      }
      case 9: {
        MovieEntity movie;
        movie = (MovieEntity) value;
        stmt.bindString(1, movie.getId());
        stmt.bindLong(2, movie.getPlaylistId());
        stmt.bindString(3, movie.getName());
        if (movie.getPosterUrl() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, movie.getPosterUrl());
        }
        if (movie.getCategoryId() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, movie.getCategoryId());
        }
        stmt.bindString(6, movie.getStreamUrl());
        // Rating is bound as a double with no null check, unlike tmdb_cache, where a null rating
        // becomes SQL NULL.
        stmt.bindDouble(7, movie.getRating());
        if (movie.getPlot() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, movie.getPlot());
        }
        if (movie.getGenre() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, movie.getGenre());
        }
        if (movie.getReleaseDate() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, movie.getReleaseDate());
        }
        stmt.bindLong(11, movie.getAddedAtMillis());
        break;
      }
      case 10: {
        PlaylistEntity playlist;
        playlist = (PlaylistEntity) value;
        // A playlist with id 0 is stored with a NULL id through nullif. Any other id is kept and
        // can replace an existing playlist.
        stmt.bindLong(1, playlist.getId());
        stmt.bindString(2, playlist.getDisplayName());
        stmt.bindString(3, playlist.getSourceType());
        if (playlist.getServerUrl() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, playlist.getServerUrl());
        }
        if (playlist.getUsername() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, playlist.getUsername());
        }
        if (playlist.getPassword() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, playlist.getPassword());
        }
        if (playlist.getM3uUrl() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, playlist.getM3uUrl());
        }
        stmt.bindLong(8, playlist.getLastSyncedAtMillis());
        // The null test must come before bindLong, since comparing to null shows serverSourceId is
        // a boxed value, and unboxing null would throw NullPointerException.
        if (playlist.getServerSourceId() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindLong(9, playlist.getServerSourceId());
        }
        break;
      }
      case 11: {
        ProfileEntity profile;
        profile = (ProfileEntity) value;
        // As with playlists, a profile id of 0 reaches the table as NULL.
        stmt.bindLong(1, profile.getId());
        stmt.bindString(2, profile.getName());
        stmt.bindString(3, profile.getAvatarKey());
        if (profile.getAvatarUrl() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, profile.getAvatarUrl());
        }
        stmt.bindString(5, profile.getKind());
        stmt.bindLong(6, profile.getPosition());
        stmt.bindLong(7, profile.getCreatedAtMillis());
        break;
      }
      case 12: {
        RecordingEntity recording;
        recording = (RecordingEntity) value;
        // Recording ids use the same 0-to-NULL mapping as addons and profiles.
        stmt.bindLong(1, recording.getId());
        stmt.bindLong(2, recording.getProfileId());
        stmt.bindString(3, recording.getKind());
        stmt.bindString(4, recording.getState());
        stmt.bindLong(5, recording.getPlaylistId());
        // The channel fields are nullable here, whereas the reminder branch binds channelId and
        // channelName without a check.
        if (recording.getChannelId() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, recording.getChannelId());
        }
        if (recording.getChannelName() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, recording.getChannelName());
        }
        if (recording.getLogoUrl() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, recording.getLogoUrl());
        }
        stmt.bindString(9, recording.getTitle());
        if (recording.getSubtitle() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, recording.getSubtitle());
        }
        stmt.bindString(11, recording.getSourceUrl());
        if (recording.getHeaders() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, recording.getHeaders());
        }
        // startAt and endAt are bound directly. The startedAt and finishedAt values below are
        // boxed and may be null.
        stmt.bindLong(13, recording.getStartAtMillis());
        stmt.bindLong(14, recording.getEndAtMillis());
        // Checked before unboxing into bindLong, which would otherwise throw NullPointerException.
        // A null value is stored as SQL NULL.
        if (recording.getStartedAtMillis() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindLong(15, recording.getStartedAtMillis());
        }
        if (recording.getFinishedAtMillis() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindLong(16, recording.getFinishedAtMillis());
        }
        if (recording.getFileUri() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, recording.getFileUri());
        }
        if (recording.getFileName() == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, recording.getFileName());
        }
        // bytes and expectedBytes are bound as longs with no null check.
        stmt.bindLong(19, recording.getBytes());
        stmt.bindLong(20, recording.getExpectedBytes());
        if (recording.getError() == null) {
          stmt.bindNull(21);
        } else {
          stmt.bindString(21, recording.getError());
        }
        // repeatKind and createdAtMillis close the list as parameters 22 and 23, matching the last
        // two columns.
        stmt.bindString(22, recording.getRepeatKind());
        stmt.bindLong(23, recording.getCreatedAtMillis());
        break;
      }
      case 13: {
        ReminderEntity reminder;
        reminder = (ReminderEntity) value;
        // A reminder id of 0 reaches the table as NULL through nullif.
        stmt.bindLong(1, reminder.getId());
        stmt.bindLong(2, reminder.getProfileId());
        stmt.bindString(3, reminder.getState());
        stmt.bindLong(4, reminder.getPlaylistId());
        // channelId and channelName go in without null checks, unlike their counterparts in
        // recordings.
        stmt.bindString(5, reminder.getChannelId());
        stmt.bindString(6, reminder.getChannelName());
        if (reminder.getLogoUrl() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, reminder.getLogoUrl());
        }
        stmt.bindString(8, reminder.getTitle());
        if (reminder.getSubtitle() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, reminder.getSubtitle());
        }
        stmt.bindString(10, reminder.getSourceUrl());
        stmt.bindLong(11, reminder.getStartAtMillis());
        stmt.bindLong(12, reminder.getEndAtMillis());
        stmt.bindLong(13, reminder.getCreatedAtMillis());
        break;
      }
      case 14: {
        SeriesEntity series;
        series = (SeriesEntity) value;
        stmt.bindString(1, series.getId());
        stmt.bindLong(2, series.getPlaylistId());
        stmt.bindString(3, series.getName());
        if (series.getPosterUrl() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, series.getPosterUrl());
        }
        if (series.getCategoryId() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, series.getCategoryId());
        }
        // Series rating is a plain double bound without a null check, the same as movies.
        stmt.bindDouble(6, series.getRating());
        if (series.getPlot() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, series.getPlot());
        }
        if (series.getGenre() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, series.getGenre());
        }
        if (series.getReleaseDate() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, series.getReleaseDate());
        }
        stmt.bindLong(10, series.getAddedAtMillis());
        break;
      }
      case 15: {
        EpisodeEntity episode;
        episode = (EpisodeEntity) value;
        // Id, playlist and seriesId come first, followed by season and episode numbers as longs.
        stmt.bindString(1, episode.getId());
        stmt.bindLong(2, episode.getPlaylistId());
        stmt.bindString(3, episode.getSeriesId());
        stmt.bindLong(4, episode.getSeasonNumber());
        stmt.bindLong(5, episode.getEpisodeNumber());
        stmt.bindString(6, episode.getTitle());
        stmt.bindString(7, episode.getStreamUrl());
        if (episode.getPlot() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, episode.getPlot());
        }
        if (episode.getThumbnailUrl() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, episode.getThumbnailUrl());
        }
        // durationSecs is boxed, so it is checked for null before being unboxed into bindLong.
        if (episode.getDurationSecs() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindLong(10, episode.getDurationSecs());
        }
        // The episode rating has no null check. airDate, next, may be NULL.
        stmt.bindDouble(11, episode.getRating());
        if (episode.getAirDate() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, episode.getAirDate());
        }
        stmt.bindLong(13, episode.getFetchedAtMillis());
        break;
      }
      case 16: {
        TmdbCacheEntity tmdbCache;
        tmdbCache = (TmdbCacheEntity) value;
        // Apart from the key and cachedAtMillis, every value in this row may be null and is stored
        // as SQL NULL when absent.
        stmt.bindString(1, tmdbCache.getKey());
        if (tmdbCache.getPosterUrl() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, tmdbCache.getPosterUrl());
        }
        if (tmdbCache.getBackdropUrl() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, tmdbCache.getBackdropUrl());
        }
        if (tmdbCache.getOverview() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, tmdbCache.getOverview());
        }
        // Rating is boxed here, unlike in movies and series, so the null test guards the unboxing
        // into bindDouble.
        if (tmdbCache.getRating() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindDouble(5, tmdbCache.getRating());
        }
        if (tmdbCache.getReleaseYear() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, tmdbCache.getReleaseYear());
        }
        if (tmdbCache.getGenre() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, tmdbCache.getGenre());
        }
        if (tmdbCache.getTitle() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, tmdbCache.getTitle());
        }
        stmt.bindLong(9, tmdbCache.getCachedAtMillis());
        break;
      }
      default: {
        WatchProgressEntity watchProgress;
        watchProgress = (WatchProgressEntity) value;
        // Twenty-one parameters, from contentKey first to syncedToServer last, in the column order
        // of the default statement.
        stmt.bindString(1, watchProgress.getContentKey());
        stmt.bindLong(2, watchProgress.getProfileId());
        stmt.bindLong(3, watchProgress.getPlaylistId());
        stmt.bindString(4, watchProgress.getContentType());
        stmt.bindString(5, watchProgress.getContentId());
        stmt.bindString(6, watchProgress.getTitle());
        if (watchProgress.getPosterUrl() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, watchProgress.getPosterUrl());
        }
        // positionMs and durationMs are bound as longs with no null check.
        stmt.bindLong(8, watchProgress.getPositionMs());
        stmt.bindLong(9, watchProgress.getDurationMs());
        // tmdbId is boxed, so it is checked for null before bindLong unboxes it.
        if (watchProgress.getTmdbId() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindLong(10, watchProgress.getTmdbId());
        }
        if (watchProgress.getImdbId() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, watchProgress.getImdbId());
        }
        if (watchProgress.getAudioLanguage() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, watchProgress.getAudioLanguage());
        }
        if (watchProgress.getAudioLabel() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, watchProgress.getAudioLabel());
        }
        if (watchProgress.getSubtitleLanguage() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, watchProgress.getSubtitleLanguage());
        }
        if (watchProgress.getSubtitleLabel() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, watchProgress.getSubtitleLabel());
        }
        // subtitlesOff has three states: null stays NULL, true becomes 1 and false becomes 0, so
        // NULL, 0 and 1 remain three distinct stored values.
        final Integer _tmp_8;
        if (watchProgress.getSubtitlesOff() == null) {
          _tmp_8 = null;
        } else {
          _tmp_8 = watchProgress.getSubtitlesOff() ? 1 : 0;
        }
        // The converted Integer is tested again so that bindLong never unboxes null.
        if (_tmp_8 == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindLong(16, _tmp_8);
        }
        if (watchProgress.getSeriesId() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, watchProgress.getSeriesId());
        }
        // seasonNumber and episodeNumber are boxed and stored as NULL when absent, as they would
        // be for content with no season.
        if (watchProgress.getSeasonNumber() == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindLong(18, watchProgress.getSeasonNumber());
        }
        if (watchProgress.getEpisodeNumber() == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindLong(19, watchProgress.getEpisodeNumber());
        }
        stmt.bindLong(20, watchProgress.getUpdatedAtMillis());
        // syncedToServer is a plain boolean here, so it always stores 1 or 0 and never NULL.
        final int _tmp_9 = watchProgress.getSyncedToServer() ? 1 : 0;
        stmt.bindLong(21, _tmp_9);
        break;
      }
    }
  }
}
