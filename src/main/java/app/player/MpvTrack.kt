/*
 * Holds one player track: its id, optional title and language, whether it is audio, and whether it
 * is selected. Equality and hashing are written by hand over all five fields.
 */
package app.player

class MpvTrack(
    val id: Int,
    val title: String?,
    val language: String?,
    val isAudio: Boolean,
    val isSelected: Boolean,
) {
    /**
     * The int and boolean fields are compared before the nullable strings, and two null strings
     * count as equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other !is MpvTrack) {
            return false
        }
        if (id != other.id) {
            return false
        }
        if (isAudio != other.isAudio) {
            return false
        }
        if (title != other.title) {
            return false
        }
        if (language != other.language) {
            return false
        }
        return isSelected == other.isSelected
    }

    /**
     * The same five fields are folded with multiplier 31, and a null string adds 0, so equal
     * tracks always hash alike.
     */
    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + isAudio.hashCode()
        result = 31 * result + (title?.hashCode() ?: 0)
        result = 31 * result + (language?.hashCode() ?: 0)
        return 31 * result + isSelected.hashCode()
    }

    override fun toString(): String =
        "MpvTrack(id=$id, isAudio=$isAudio, title=$title, language=$language, isSelected=$isSelected)"
}
