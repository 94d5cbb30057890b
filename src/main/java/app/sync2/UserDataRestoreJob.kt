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
//   "favourites": ["<content_id>|<name>", ...],
//   "groups": [ { "name": <string>, "position": <int>,
//                 "members": ["<content_id>|<name>", ...] }, ... ]
// }
class UserDataRestoreJob
    internal constructor(private val owner: AppDependencies) {
        suspend operator fun invoke(scope: CoroutineScope) {
            runCatching {
                val json = owner.appPreferences.profilePrefs.getString("user_data_snapshot", null)
                // A missing or blank snapshot ends the job with nothing restored.
                if (json.isNullOrBlank()) return
                val customGroupDao = owner.databaseHolder ?: return
                val favCount = owner.libraryRepository.getFavoriteChannelKeys().size
                val groupCount = customGroupDao.getGroups(owner.profiles.activeProfileId()).size
                // The snapshot is applied only to an empty database, so a favourite or group
                // already there leaves the database unchanged.
                if (favCount > 0 || groupCount > 0) return
                val root = JSONObject(json)
                var fav = 0
                var grp = 0
                val favs = root.optJSONArray("favourites") ?: JSONArray()
                for (i in 0 until favs.length()) {
                    val entry = favs.optString(i)
                    // Entries without '|' or with a non-numeric id are skipped. The name is
                    // everything after the first '|', so "42|News|HD" gives id 42 and name
                    // "News|HD".
                    if (!entry.contains('|')) continue
                    val id = entry.substringBefore('|', entry).toLongOrNull() ?: continue
                    val name = entry.substringAfter('|', entry)
                    owner.libraryRepository.addChannelFavorite(id, name)
                    fav++
                }
                val groups = root.optJSONArray("groups") ?: JSONArray()
                for (i in 0 until groups.length()) {
                    val g = groups.optJSONObject(i) ?: continue
                    val name = g.optString("name")
                    if (name.isBlank()) continue
                    // A group without a "position" takes its index in the array.
                    val groupId = customGroupDao.insertGroup(
                        CustomGroupEntity(name = name, position = g.optInt("position", i)),
                    )
                    val membersArr = g.optJSONArray("members") ?: JSONArray()
                    val rows = buildList {
                        for (k in 0 until membersArr.length()) {
                            val entry = membersArr.optString(k)
                            if (!entry.contains('|')) continue
                            val cid = entry.substringBefore('|', entry).toLongOrNull() ?: continue
                            // The position is the index in the members array and counts skipped
                            // entries too, so positions can have gaps.
                            add(CustomGroupChannelEntity(groupId, cid, entry.substringAfter('|', entry), position = k))
                        }
                    }
                    if (rows.isNotEmpty()) customGroupDao.insertGroupChannels(rows)
                    // A group counts as restored even when none of its members could be read.
                    grp++
                }
                if (fav > 0 || grp > 0) {
                    Log.i("UserDataSafety", "database was empty — restored $fav favourites and $grp groups")
                }
            }
        }
    }
