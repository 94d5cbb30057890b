package launcher

import android.content.Context

/** Keeps the resume asked for by the last resume deep link: its playlist (null for none) and its id. */
class ResumeRepository(context: Context) {
    private val store = context.getSharedPreferences("launcher_resume", Context.MODE_PRIVATE)

    fun update(playlistId: Long?, resumeId: String) {
        store.edit().apply {
            if (playlistId == null) remove("playlist_id") else putLong("playlist_id", playlistId)
            putString("resume_id", resumeId)
        }.apply()
    }
}
