package app.sync2

import app.core.AppPreferences
import app.data.query.CustomGroupDao
import kotlinx.coroutines.CoroutineScope

/**
 * customGroupDao is nullable, so users must handle it being absent.
 */
class AppDependencies(
    val profiles: ProfileRepository,
    val appPreferences: AppPreferences,
    val libraryRepository: LibraryRepository,
    val customGroupDao: CustomGroupDao?,
    val appScope: CoroutineScope
)
