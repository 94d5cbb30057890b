/*
 * Reads the stored snapshot and counts the active profile's favourites and custom groups, then
 * rebuilds favourites first and groups second. Each group is inserted before its members, because
 * the id it returns is written into every member row.
 */
package app.sync2

import android.util.Log
import com.brivetor.app.data.local.entity.CustomGroupChannelEntity
import com.brivetor.app.data.local.entity.CustomGroupEntity
import kotlinx.coroutines.CoroutineScope
import org.json.JSONArray
import org.json.JSONObject

// Restores favourites and custom groups from the JSON snapshot kept in
// SharedPreferences, but only when the database holds neither of them.
// Any failure is swallowed.
//
// Snapshot format:
// {
//   "favourites": ["<playlist_id>|<channel_id>", ...],
//   "groups": [ { "name": <string>, "position": <int>,
//                 "members": ["<playlist_id>|<channel_id>", ...] }, ... ]
// }
class UserDataRestoreJob
    internal constructor(private val owner: AppDependencies) {
        suspend operator fun invoke(scope: CoroutineScope) {
            runCatching {
                val json = owner.appPreferences.profilePrefs.getString("user_data_snapshot", null)
                // runCatching is inline, so this return leaves invoke itself and nothing is
                // written.
                if (json.isNullOrBlank()) return
                // With no group DAO, nothing is restored, favourites included.
                val customGroupDao = owner.customGroupDao ?: return
                val favouriteCount = owner.libraryRepository.getFavoriteChannelKeys().size
                val groupCount = customGroupDao.getGroups(owner.profiles.activeProfileId()).size
                // One existing favourite or group is enough to block the whole restore.
                if (favouriteCount > 0 || groupCount > 0) return
                val root = JSONObject(json)
                var restoredFavourites = 0
                var restoredGroups = 0
                val favourites = root.optJSONArray("favourites") ?: JSONArray()
                for (i in 0 until favourites.length()) {
                    val entry = favourites.optString(i)
                    // Entries without '|' or with a non-numeric playlist id are skipped. The channel
                    // id is everything after the first '|', so "42|News|HD" gives playlist 42 and
                    // channel "News|HD".
                    if (!entry.contains('|')) continue
                    // The contains check guarantees a '|', so the fallback argument never applies
                    // here. "x7|News" is skipped because "x7" is not a number.
                    val playlistId = entry.substringBefore('|', entry).toLongOrNull() ?: continue
                    val channelId = entry.substringAfter('|', entry)
                    owner.libraryRepository.addChannelFavorite(playlistId, channelId)
                    restoredFavourites++
                }
                val groups = root.optJSONArray("groups") ?: JSONArray()
                for (i in 0 until groups.length()) {
                    val groupJson = groups.optJSONObject(i) ?: continue
                    val name = groupJson.optString("name")
                    if (name.isBlank()) continue
                    // When "position" is missing, the group's index in the array is used instead.
                    val groupId = customGroupDao.insertGroup(
                        CustomGroupEntity(name = name, position = groupJson.optInt("position", i)),
                    )
                    val members = groupJson.optJSONArray("members") ?: JSONArray()
                    val rows = buildList {
                        for (k in 0 until members.length()) {
                            val entry = members.optString(k)
                            if (!entry.contains('|')) continue
                            val playlistId = entry.substringBefore('|', entry).toLongOrNull() ?: continue
                            // The position is the entry's index in "members", so skipped entries
                            // leave gaps: with a bad entry at index 1, the valid ones get
                            // positions 0 and 2.
                            add(CustomGroupChannelEntity(groupId, playlistId, entry.substringAfter('|', entry), position = k))
                        }
                    }
                    if (rows.isNotEmpty()) customGroupDao.insertGroupChannels(rows)
                    // A group with no valid members is still counted, since its row was already
                    // inserted.
                    restoredGroups++
                }
                if (restoredFavourites > 0 || restoredGroups > 0) {
                    // The message is logged only when at least one favourite or group was
                    // restored.
                    Log.i("UserDataSafety", "database was empty — restored $restoredFavourites favourites and $restoredGroups groups")
                }
            }
        }
    }
