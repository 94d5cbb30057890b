/*
 * Describes one MPV track: its id, optional title and language, whether it is audio, and whether
 * it is selected.
 */
package app.player2

/** A single MPV track entry. */
internal data class MpvTrack(
    val id: Int,
    val title: String?,
    val language: String?,
    val isAudio: Boolean,
    val isSelected: Boolean,
) {
    /**
     * Mixes every property, so tracks that compare equal get equal hashes.
     */
    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + isAudio.hashCode()
        result = 31 * result + (title?.hashCode() ?: 0)
        result = 31 * result + (language?.hashCode() ?: 0)
        result = 31 * result + isSelected.hashCode()
        return result
    }

    override fun toString(): String =
        "MpvTrack(id=$id, isAudio=$isAudio, title=$title, language=$language, isSelected=$isSelected)"
}
