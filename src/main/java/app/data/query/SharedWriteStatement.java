/*
 * Supplies the SQL text for one of Room's shared, reusable write statements, with kind choosing
 * among fixed UPDATE and DELETE statements on addons, channels, custom groups, EPG data, library
 * items, playlists, profiles and watch progress. SharedSQLiteStatement compiles the text returned
 * by createQuery and lets callers acquire the statement, bind each ? from left to right, execute
 * it, and release it. Because kind is fixed at construction, each instance always yields the same
 * SQL.
 */
package app.data.query;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

public final class SharedWriteStatement extends SharedSQLiteStatement {
    /**
     * Any value outside 0 to 28 falls to the default branch, whose SQL is the same as kind 24.
     */
    public final int kind;

    public SharedWriteStatement(final RoomDatabase database, final int kind) {
        super(database);
        this.kind = kind;
    }
    
    @Override
    public final String createQuery() {
        switch (this.kind) {
            default: {
                return "DELETE FROM library_items WHERE profileId = ?";
            }
            case 0: {
                return "UPDATE addons SET enabled = ? WHERE id = ?";
            }
            case 1: {
                return "DELETE FROM addons WHERE id = ?";
            }
            case 2: {
                return "DELETE FROM categories WHERE playlistId = ? AND type = ?";
            }
            case 3: {
                return "DELETE FROM channels WHERE playlistId = ?";
            }
            case 4: {
                // Example: a row with logoUrl A and providerLogoUrl NULL, set to B, ends with
                // providerLogoUrl A, logoUrl B and logoManual 1. Setting C afterwards keeps
                // providerLogoUrl A, because COALESCE keeps a saved value that is not null.
                return "UPDATE channels SET providerLogoUrl = COALESCE(providerLogoUrl, logoUrl), logoUrl = ?, logoManual = 1 WHERE playlistId = ? AND id = ?";
            }
            case 5: {
                // Reverses kind 4. Continuing the example, logoUrl goes back to A and
                // providerLogoUrl is cleared; SQLite evaluates every right-hand side against the
                // old row, so COALESCE sees A before it is set to NULL. On a row that was never
                // overridden, COALESCE falls back to the current logoUrl and leaves it unchanged.
                return "UPDATE channels SET logoUrl = COALESCE(providerLogoUrl, logoUrl), providerLogoUrl = NULL, logoManual = 0 WHERE playlistId = ? AND id = ?";
            }
            case 6: {
                // Same restore as kind 5, but applied to every channel that still holds a saved
                // provider logo and is not marked manual.
                return "UPDATE channels SET logoUrl = providerLogoUrl, providerLogoUrl = NULL WHERE providerLogoUrl IS NOT NULL AND logoManual = 0";
            }
            case 7: {
                return "UPDATE channels SET epgChannelId = ?, epgManual = 1 WHERE playlistId = ? AND id = ?";
            }
            case 8: {
                return "UPDATE channels SET epgChannelId = NULL, epgManual = 0 WHERE playlistId = ? AND id = ?";
            }
            case 9: {
                return "UPDATE custom_groups SET name = ? WHERE id = ?";
            }
            case 10: {
                return "UPDATE custom_groups SET position = ? WHERE id = ?";
            }
            case 11: {
                return "DELETE FROM custom_groups WHERE id = ?";
            }
            case 12: {
                return "DELETE FROM custom_group_channels WHERE groupId = ?";
            }
            case 13: {
                return "DELETE FROM custom_group_channels WHERE groupId = ? AND playlistId = ? AND channelId = ?";
            }
            case 14: {
                return "DELETE FROM epg_channels";
            }
            case 15: {
                // Clears every EPG channel only when epg_programs has no rows; otherwise the
                // subquery finds a row and nothing is deleted.
                return "DELETE FROM epg_channels WHERE NOT EXISTS (SELECT 1 FROM epg_programs LIMIT 1)";
            }
            case 16: {
                return "DELETE FROM epg_channels WHERE source = ?";
            }
            case 17: {
                return "DELETE FROM epg_programs WHERE sourceId = ?";
            }
            case 18: {
                return "DELETE FROM epg_programs WHERE channelId = ?";
            }
            case 19: {
                return "DELETE FROM epg_programs";
            }
            case 20: {
                return "DELETE FROM epg_programs WHERE endTimeMillis < ?";
            }
            case 21: {
                // Takes three values: programs that start in the half-open range from the first to
                // the second value and end before the third are removed.
                return "DELETE FROM epg_programs WHERE startTimeMillis >= ? AND startTimeMillis < ? AND endTimeMillis < ?";
            }
            case 22: {
                return "DELETE FROM group_prefs WHERE profileId = ? AND playlistId = ? AND type = ?";
            }
            case 23: {
                // Removes the item only while it is neither a favorite nor watched; rows with
                // either flag set stay.
                return "DELETE FROM library_items WHERE contentKey = ? AND isFavorite = 0 AND isWatched = 0";
            }
            case 24: {
                return "DELETE FROM library_items WHERE profileId = ?";
            }
            case 25: {
                return "DELETE FROM movies WHERE playlistId = ?";
            }
            case 26: {
                return "DELETE FROM playlists WHERE id = ?";
            }
            case 27: {
                return "DELETE FROM profiles WHERE id = ?";
            }
            case 28: {
                return "DELETE FROM watch_progress WHERE profileId = ?";
            }
        }
    }
}
