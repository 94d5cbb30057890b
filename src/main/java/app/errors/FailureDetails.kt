package app.errors

import android.database.sqlite.SQLiteDatabaseCorruptException
import android.database.sqlite.SQLiteException
import java.io.IOException
import java.util.zip.ZipException
import org.xmlpull.v1.XmlPullParserException
import retrofit2.HttpException

/**
 * What a failure was, for diagnostics and the user's status line: its kind (storage, memory, xml,
 * database_corrupt, compression, database, network or other), the exception's class, its message,
 * the chain of causes and, for an HTTP error, the status code.
 */
fun failureDetails(throwable: Throwable): Map<String, String?> {
    val chain = generateSequence(throwable) { it.cause }.take(8).toList()
    val kind = when {
        chain.any { it is OutOfMemoryError } -> "memory"
        chain.any { it is SQLiteDatabaseCorruptException } -> "database_corrupt"
        chain.any { it is SQLiteException } -> "database"
        chain.any { it is XmlPullParserException } -> "xml"
        chain.any { it is ZipException } -> "compression"
        chain.any { it.message?.contains("free space", ignoreCase = true) == true || it.message?.contains("ENOSPC") == true } -> "storage"
        chain.any { it is IOException } -> "network"
        else -> "other"
    }
    return mapOf(
        "failureKind" to kind,
        "exception" to throwable.javaClass.name,
        "error" to (throwable.message ?: throwable.javaClass.simpleName).take(400),
        "causeChain" to chain.joinToString(" <- ") { it.javaClass.simpleName },
        "httpStatus" to (chain.firstOrNull { it is HttpException } as HttpException?)?.code()?.toString(),
    )
}
