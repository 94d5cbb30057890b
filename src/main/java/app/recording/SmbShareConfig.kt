package app.recording

data class SmbShareConfig(
    val host: String,
    val share: String,
    val folder: String,
    val user: String,
    val password: String,
    val domain: String
) {
    /** The share folder as an smb:// URL. */
    val smbUrl: String
        get() {
            val trimmed = folder.trim('/', '\\')
            val dir = if (trimmed.isBlank()) "" else "$trimmed/"
            return "smb://$host/$share/$dir"
        }

    override fun toString(): String =
        "Config(host=$host, share=$share, folder=$folder, user=$user, password=$password, domain=$domain)"
}
