/*
 * Supplies the SQL text for Room shared statements, with the kind number choosing which one. The
 * statements cover per-profile cleanup of group prefs, custom groups and their channels,
 * recordings, reminders and watch progress, plus state updates on recordings and reminders, series
 * and episode deletes, clearing tmdb_cache and watch_progress upkeep. Room calls createQuery to
 * compile the chosen statement, and callers bind the ? placeholders in the order they appear in
 * the returned text.
 */
package app.data.query;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

public final class MaintenanceStatement extends SharedSQLiteStatement {
    // Selects which SQL statement this instance prepares
    public final int kind;

    public MaintenanceStatement(RoomDatabase roomDatabase, int kind) {
        super(roomDatabase);
        this.kind = kind;
    }

    @Override
    public final String createQuery() {
        switch (this.kind) {
            case 0:
                return "DELETE FROM group_prefs WHERE profileId = ?";
            case 1:
                // Channels are found through custom_groups, so this must run before kind 2 removes
                // those groups; after that the subquery matches nothing and the channel rows stay
                // behind.
                return "DELETE FROM custom_group_channels WHERE groupId IN (SELECT id FROM custom_groups WHERE profileId = ?)";
            case 2:
                return "DELETE FROM custom_groups WHERE profileId = ?";
            case 3:
                return "DELETE FROM recordings WHERE profileId = ?";
            case 4:
                return "DELETE FROM reminders WHERE profileId = ?";
            case 5:
                // Marks every row still in 'recording' as done with the bound finish time, except
                // the row whose id is bound at position 2.
                return "UPDATE recordings SET state = 'done', finishedAtMillis = ? WHERE state = 'recording' AND id != ?";
            case 6:
                return "UPDATE recordings SET state = ?, error = ? WHERE id = ?";
            case 7:
                return "UPDATE recordings SET state = 'recording', startedAtMillis = ?, fileUri = ?, fileName = ?, error = NULL WHERE id = ?";
            case 8:
                return "UPDATE recordings SET bytes = ? WHERE id = ?";
            case 9:
                return "UPDATE recordings SET expectedBytes = ? WHERE id = ?";
            case 10:
                return "UPDATE recordings SET state = ?, finishedAtMillis = ?, bytes = ?, error = ? WHERE id = ?";
            case 11:
                return "UPDATE recordings SET logoUrl = ? WHERE id = ?";
            case 12:
                return "UPDATE recordings SET endAtMillis = ? WHERE id = ?";
            case 13:
                return "DELETE FROM recordings WHERE id = ?";
            case 14:
                return "UPDATE reminders SET state = ? WHERE id = ?";
            case 15:
                return "DELETE FROM reminders WHERE id = ?";
            case 16:
                // A waiting reminder whose start equals the bound time is included, because the
                // comparison is <=.
                return "UPDATE reminders SET state = 'done' WHERE state = 'waiting' AND startAtMillis <= ?";
            case 17:
                return "DELETE FROM series WHERE playlistId = ?";
            case 18:
                return "DELETE FROM episodes WHERE playlistId = ? AND seriesId = ?";
            case 19:
                return "DELETE FROM tmdb_cache";
            case 20:
                // Nine placeholders: tmdbId, imdbId, title, posterUrl, contentKey, then the same
                // four again for the change test. A null for tmdbId, imdbId or posterUrl keeps the
                // stored value, while title is written exactly as bound. IS NOT treats two nulls
                // as equal, so binding values that already match the row makes the WHERE false:
                // zero rows change and syncedToServer is not reset to 0.
                return "UPDATE watch_progress SET tmdbId = COALESCE(?, tmdbId), imdbId = COALESCE(?, imdbId), title = ?, posterUrl = COALESCE(?, posterUrl), syncedToServer = 0 WHERE contentKey = ? AND (tmdbId IS NOT COALESCE(?, tmdbId) OR imdbId IS NOT COALESCE(?, imdbId) OR title IS NOT ? OR posterUrl IS NOT COALESCE(?, posterUrl))";
            case 21:
                return "DELETE FROM watch_progress WHERE contentKey = ?";
            default:
                return "DELETE FROM watch_progress WHERE profileId = ?";
        }
    }
}
