/*
 * Turns a ProfileEntity into display values: an avatar color as a Long, a name and a one-letter
 * initial. Each function falls back to values derived from the profile id when the stored key or
 * name gives nothing usable.
 */
package app.ui.profile

import androidx.compose.ui.graphics.Color
import com.brivetor.app.data.local.entity.ProfileEntity

object ProfileDisplay {
    val colorKeys = listOf("red", "green", "blue", "purple", "amber", "teal", "pink", "slate")
    val colorMap = mapOf(
        "red" to Color(0xFFD32F2F),
        "green" to Color(0xFF2E7D32),
        "blue" to Color(0xFF1565C0),
        "purple" to Color(0xFF6A1B9A),
        "amber" to Color(0xFFEF6C00),
        "teal" to Color(0xFF00695C),
        "pink" to Color(0xFFAD1457),
        "slate" to Color(0xFF37474F)
    )

    fun getAvatarColor(profileEntity: ProfileEntity): Long {
        colorMap[profileEntity.avatarKey]?.value?.toLong()?.let { return it }
        // An unknown avatarKey picks a color by id in rotation. For example id 10 gives (10 - 1) %
        // 8 = 1, which is "green". Ids of 0 or below, including Longs whose toInt is negative, are
        // coerced to 1 and give "red".
        val index = (profileEntity.id.toInt().coerceAtLeast(1) - 1) % colorKeys.size
        val keyFallback = colorKeys[index]
        return (colorMap[keyFallback] ?: colorMap.getValue("slate")).value.toLong()
    }

    fun getDisplayName(profileEntity: ProfileEntity): String {
        val trimmedName = profileEntity.name.trim()
        // A blank or whitespace-only name becomes "Profile 7" for id 7.
        return if (trimmedName.isBlank()) "Profile ${profileEntity.id}" else trimmedName
    }

    fun getInitial(profileEntity: ProfileEntity): String {
        val firstChar = profileEntity.name.trim().getOrNull(0)
        // "  ann" gives "A"; an empty trimmed name falls back to the id as text.
        return firstChar?.toString()?.uppercase() ?: profileEntity.id.toString()
    }
}
