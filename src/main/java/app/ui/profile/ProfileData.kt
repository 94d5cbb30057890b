package app.ui.profile

import app.sync2.ProfileRepository

/** Stores the edited name, avatar and kids flag of profile [profileId]; a profile that is gone is left alone. */
internal suspend fun saveProfileData(repository: ProfileRepository, profileId: Long, name: String, avatarKey: String, kidsMode: Boolean) {
    val dao = repository.profileDao
    val profile = dao.getProfileById(profileId) ?: return
    val edited = profile.copy(name = name, avatarKey = avatarKey, kind = if (kidsMode) "kids" else "normal")
    dao.__db.runInTransaction { dao.__updateAdapterOfProfileEntity.handle(edited) }
}

/** Deletes profile [profileId] with everything stored for it. */
internal suspend fun deleteProfileData(repository: ProfileRepository, profileId: Long) =
    repository.profileDao.deleteProfileWithData(profileId)
