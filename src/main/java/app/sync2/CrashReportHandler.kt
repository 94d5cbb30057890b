/*
 * Uncaught-exception handler that writes a "crash" report with the thread, exception, current
 * action, background value, memory use and a stack trace cut to 8000 characters, then hands the
 * exception to the previous default handler.
 */
package app.sync2

import android.os.Debug
import app.guide.AppUtils
import java.io.PrintWriter
import java.io.StringWriter

class CrashReportHandler(private val reporter: DiagnosticsReporter, private val defaultHandler: Thread.UncaughtExceptionHandler?) : Thread.UncaughtExceptionHandler {
    override fun uncaughtException(thread: Thread, e: Throwable) {
        // Any failure while building or writing the report is swallowed, so the default handler
        // below still runs.
        runCatching {
            val op = reporter.currentAction
            val bg = AppUtils.lastValue
            // shr 20 turns bytes into whole megabytes, e.g. 5,242,880 bytes becomes 5.
            val usedMb = (Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory()) shr 20
            val maxMb = Runtime.getRuntime().maxMemory() shr 20
            val nativeMb = Debug.getNativeHeapAllocatedSize() shr 20
            val stack = StringWriter()
            val pw = PrintWriter(stack)
            e.printStackTrace(pw)
            pw.flush()
            reporter.writeReport("crash", mapOf(
                "thread" to thread.name, "exception" to e.javaClass.name, "message" to (e.message ?: ""),
                "doing" to op, "background" to bg,
                "heapUsedMb" to usedMb.toString(), "heapMaxMb" to maxMb.toString(),
                "nativeMb" to nativeMb.toString(), "stack" to stack.toString().take(8000)
            ))
        }
        defaultHandler?.uncaughtException(thread, e)
    }
}
