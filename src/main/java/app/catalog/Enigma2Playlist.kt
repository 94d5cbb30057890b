/*
 * Describes a playlist served by an Enigma2 server, with the port used for streams and a flag for
 * releasing the tuner before playback.
 */
package app.catalog

data class Enigma2Playlist(
    override val id: Long,
    override val displayName: String,
    val serverUrl: String,
    val streamPort: Int,
    val releaseTunerBeforePlayback: Boolean
) : Playlist() {
    /**
     * Uses an Enigma2 prefix instead of the class name.
     */
    override fun toString(): String =
        "Enigma2(id=$id, displayName=$displayName, serverUrl=$serverUrl, streamPort=$streamPort, " +
            "releaseTunerBeforePlayback=$releaseTunerBeforePlayback)"
}
