package app.recording

import android.content.Context
import android.net.Uri
import android.os.storage.StorageManager
import android.provider.DocumentsContract
import app.core.AppPreferences
import java.io.File
import java.io.FileOutputStream
import java.util.Locale

/**
 * Resolves every place a recording may land — the app folder on each mounted storage volume, the
 * SMB network share, and a folder picked with `SAF` — lists what is saved in the chosen destination,
 * and opens the writable file for a live capture.
 */
class RecordingStorage(
    val context: Context,
    private val appPreferences: AppPreferences,
    internal val networkShare: SmbRecordingStorage
) {
    /** Where recordings can be written: local folders first, then the SMB share, then a picked folder. */
    fun getDestinations(): ArrayList<Destination> {
        val destinations = ArrayList<Destination>()
        val appFolders = (runCatching { context.getExternalFilesDirs(null) }.getOrNull() ?: emptyArray()).filterNotNull()
            .mapIndexed { index, root -> Pair(File(root, "Recordings").also { runCatching { it.mkdirs() } }, index > 0) }
        val appDirs = appFolders
            .filter { (dir, _) -> dir.exists() || runCatching { dir.mkdirs() }.getOrDefault(false) }
            .toMutableList()
        // Probes whether a file can really be written into the folder.
        fun isWritable(dir: File): Boolean = runCatching {
            // Writes one byte and reports whether the probe file appeared, deleting it either way.
            // Any exception counts as not writable.
            if (!dir.exists() && !dir.mkdirs()) return@runCatching false
            val probe = File(dir, ".m3ufy-write-test")
            probe.writeBytes(ByteArray(1))
            probe.exists().also { probe.delete() }
        }.getOrDefault(false)
        val mountedVolumeRoots = listOf("/storage", "/mnt/media_rw", "/mnt/usb", "/mnt/usb_storage", "/mnt/external_sd")
            .map(::File)
            .filter { it.isDirectory }
            .flatMap { root -> runCatching { root.listFiles() }.getOrNull()?.toList().orEmpty() }
            .plus(listOf("/udisk", "/mnt/sdcard/usb").map(::File).filter { it.isDirectory })
        // Writable Recordings folders on mounted volume roots, skipping any that an app folder path starts with.
        mountedVolumeRoots
            .filter { it.isDirectory && it.name !in skippedVolumeNames }
            .distinctBy { it.absolutePath }
            .map { volume -> (File(volume, "Recordings") to true) }
            .filter { (dir, _) -> isWritable(dir) }
            .filterNot { (dir, _) -> appDirs.any { it.first.absolutePath.startsWith(dir.absoluteFile.parent + "/") } }
            .let { fallbackVolumes ->
                appDirs += fallbackVolumes
            }
        appDirs.forEach { (dir, external) ->
            val volume = runCatching {
                val storageManager = context.getSystemService(StorageManager::class.java)
                storageManager?.getStorageVolume(dir)?.getDescription(context)
            }.getOrNull()
            // The parent folder name serves as the label, except when it is blank or "0".
            val volName = dir.parentFile?.name?.takeIf { it.isNotBlank() && it != "0" }
            val label = volume?.takeIf { it.isNotBlank() } ?: if (external) volName ?: "USB storage" else "Internal storage"
            destinations += Destination(id = dir.absolutePath, label = label, freeBytes = runCatching { dir.usableSpace }.getOrDefault(0L), totalBytes = runCatching { dir.totalSpace }.getOrDefault(0L), removable = external, picked = false, network = false)
        }
        networkShare.loadConfig()?.let { smb ->
            val folder = if (smb.folder.isBlank()) "" else "\\" + smb.folder.replace('/', '\\')
            val root = "\\\\${smb.host}\\${smb.share}$folder"
            // The SMB total size is unknown (-1), and its free space is the last value stored in
            // preferences.
            destinations += Destination(id = smb.smbUrl, label = root, freeBytes = appPreferences.recordingSmbFree, totalBytes = -1L, removable = false, picked = false, network = true)
        }
        // A picked folder is offered only while a persisted write permission for that exact URI is
        // still held.
        val pickedUri = appPreferences.recordingFolder?.let { storedUri ->
            runCatching { Uri.parse(storedUri) }.getOrNull()?.takeIf { parsed ->
                context.contentResolver.persistedUriPermissions.any { permission ->
                    permission.uri == parsed && permission.isWritePermission
                }
            }
        }
        if (pickedUri != null) {
            // The label is the part of the tree document id after its last ':', or "Chosen folder"
            // when that part is empty.
            val pickedName = runCatching { DocumentsContract.getTreeDocumentId(pickedUri).substringAfterLast(':') }.getOrNull().takeUnless { it.isNullOrBlank() } ?: "Chosen folder"
            destinations += Destination(id = pickedUri.toString(), label = pickedName, freeBytes = -1L, totalBytes = -1L, removable = false, picked = true, network = false)
        }
        return destinations
    }

    /** The destination new recordings default to — the saved choice, else the non-network one with the most free space. */
    fun getSelectedDestination(): Destination? {
        val saved = getDestinations()
        val chosen = appPreferences.recordingDestination
        return saved.firstOrNull { it.id == chosen }
            ?: saved.filterNot { it.network }.maxByOrNull { it.freeBytes }
    }

    /** Opens a writable output stream for a new recording, or null when the destination cannot be written. */
    fun createRecording(name: String): RecordingStream? {
        val destination = getSelectedDestination() ?: return null
        // Network recordings retry once under a suffixed name when the name is taken, while local
        // ones get a deduplicated name from uniqueFile.
        if (destination.network) return networkShare.createRecordingFile(name, allowRenameOnConflict = true)
        val path = destination.id
        return if (destination.picked) {
            runCatching {
                val tree = Uri.parse(path)
                val folder = DocumentsContract.buildDocumentUriUsingTree(tree, DocumentsContract.getTreeDocumentId(tree))
                // The returns inside runCatching leave createRecording with null when the provider
                // gives no document or stream.
                val document = DocumentsContract.createDocument(context.contentResolver, folder, "video/mp2t", name)
                    ?: return null
                val stream = context.contentResolver.openOutputStream(document, "w") ?: return null
                RecordingStream(uri = document.toString(), name = name, stream = stream)
            }.getOrNull()
        } else {
            runCatching {
                val folder = File(path)
                folder.mkdirs()
                val file = uniqueFile(folder, name)
                // The stream carries the deduplicated file name, which can differ from the
                // requested name.
                RecordingStream(uri = Uri.fromFile(file).toString(), name = file.name, stream = FileOutputStream(file))
            }.getOrNull()
        }
    }

    /** Creates an empty stub file in a local destination, returning its path/URI or null. */
    fun createFile(name: String): LocalRecordingFile? {
        val destination = getSelectedDestination() ?: return null
        // Only plain local folders qualify, because the result needs a real file path.
        if (destination.network || destination.picked) return null
        return runCatching {
            val folder = File(destination.id)
            folder.mkdirs()
            val file = uniqueFile(folder, name)
            file.createNewFile()
            LocalRecordingFile(path = file.absolutePath, uri = Uri.fromFile(file).toString(), name = file.name)
        }.getOrNull()
    }

    fun fileExists(uri: String): Boolean = runCatching {
        if (SmbRecordingStorage.isSmbUri(uri)) {
            networkShare.fileExists(uri)
        } else {
            val parsed = Uri.parse(uri)
            when (parsed.scheme) {
                "file" -> parsed.path?.let(::File)?.exists() == true
                "content" -> context.contentResolver.openFileDescriptor(parsed, "r")?.use { true } ?: false
                else -> false
            }
        }
    }.getOrDefault(false)

    /** The usable space, in bytes, on the volume that holds [fileUri], or `-1` when unknown. */
    fun getFreeSpace(fileUri: String): Long {
        return runCatching {
            if (SmbRecordingStorage.isSmbUri(fileUri)) return -1L
            val parsed = Uri.parse(fileUri)
            // Only file URIs have measurable space, taken from the file's parent folder.
            if (parsed.scheme != "file") return -1L
            val path = parsed.path ?: return -1L
            File(path).parentFile?.usableSpace ?: -1L
        }.getOrDefault(-1L)
    }

    /** Every saved video recording in the selected destination. */
    fun listVideos(): List<FoundFile> {
        val destination = getSelectedDestination() ?: return emptyList()
        val files = runCatching {
            when {
                destination.network -> networkShare.listFiles()
                destination.picked -> listDocumentFiles(destination.id)
                else -> listLocalFiles(destination.id)
            }
        }.getOrNull().orEmpty()
        // Extensions are compared in lower case. Names without a dot give an empty extension and
        // are dropped.
        return files.filter { it.name.substringAfterLast('.', "").lowercase(Locale.ROOT) in videoExtensions }
    }

    /** True when recordings go to a plain local folder. */
    fun isLocalDestination(): Boolean = getSelectedDestination()?.let { !it.network && !it.picked } == true

    /** Whether a removable drive (USB storage, SD card) is mounted and writable. */
    fun isDriveAvailable(): Boolean = getDestinations().any { it.removable }

    fun listDocumentFiles(treePath: String): ArrayList<FoundFile> {
        val tree = Uri.parse(treePath)
        val folder = DocumentsContract.buildChildDocumentsUriUsingTree(tree, DocumentsContract.getTreeDocumentId(tree))
        val found = ArrayList<FoundFile>()
        context.contentResolver.query(
            folder,
            arrayOf(DocumentsContract.Document.COLUMN_DOCUMENT_ID, DocumentsContract.Document.COLUMN_DISPLAY_NAME, DocumentsContract.Document.COLUMN_SIZE, DocumentsContract.Document.COLUMN_LAST_MODIFIED),
            null, null, null
        )?.use { cursor ->
            while (cursor.moveToNext()) {
                // Rows without a document id are skipped, and a missing display name falls back to
                // the id.
                val id = cursor.getString(0) ?: continue
                val document = DocumentsContract.buildDocumentUriUsingTree(tree, id)
                found += FoundFile(document.toString(), cursor.getString(1) ?: id, cursor.getLong(2), cursor.getLong(3))
            }
        }
        return found
    }

    companion object {
        val videoExtensions: Set<String> = setOf("ts", "mp4", "mkv", "m4v", "avi")
        /**
         * Volume roots with these names are never offered as fallback destinations.
         */
        val skippedVolumeNames = setOf("emulated", "self", "container", "enc_emulated", "knox-emulated")

        fun listLocalFiles(path: String): ArrayList<FoundFile> = File(path).listFiles().orEmpty()
            .filter(File::isFile)
            .mapTo(ArrayList()) { file -> FoundFile(Uri.fromFile(file).toString(), file.name, file.length(), file.lastModified()) }

        /**
         * Picks a name that does not exist yet. "clip.ts" becomes "clip (2).ts", then "clip
         * (3).ts". A name with no dot keeps its stem and falls back to the "ts" extension, so
         * "clip" becomes "clip (2).ts".
         */
        fun uniqueFile(folder: File, name: String): File {
            val stem = name.substringBeforeLast('.')
            val extension = name.substringAfterLast('.', "ts")
            var file = File(folder, name)
            var index = 2
            while (file.exists()) file = File(folder, "$stem ($index).$extension").also { index += 1 }
            return file
        }
    }
}
