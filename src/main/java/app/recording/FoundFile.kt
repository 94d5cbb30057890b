/*
 * Holds one listed file's address, name, size in bytes and modification time.
 */
package app.recording

data class FoundFile(
  val uri: String,
  val name: String,
  val bytes: Long,
  val modifiedAtMillis: Long,
)
