/*
 * Counts stored programs by delegating to the repository's program DAO.
 */
package app.sync2

internal suspend fun EpgRepository.fetchContentCount(): Int = programDao.countPrograms()
