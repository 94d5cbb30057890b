package launcher

import android.content.Context

/** What LauncherResumeActivity is handed: the store of the resume id that its deep link carries. */
class LauncherDependencies(context: Context) {
    val resumeRepository = ResumeRepository(context)
}
