/*
 * Wraps an input stream so each byte read is added to a running total, which is reported to a
 * callback. Both read overrides update the total and then run a shared throttle check. Since
 * FilterInputStream's single-array read calls the three-argument form, those reads are counted as
 * well.
 */
package com.brivetor.app.util

import java.io.FilterInputStream
import java.io.InputStream

/**
 * 读入流包装器：一边读一边统计已读字节数。
 * 进度回调做节流（每 512KB 或 250ms 才回调一次）。
 */
class CountingInputStream(
    input: InputStream,
    private val onRead: (bytesRead: Long) -> Unit
) : FilterInputStream(input) {

    private var count = 0L
    private var lastNotifiedCount = 0L
    /**
     * This starts at zero, so the first successful read always fires a callback, because the
     * current epoch time is far more than 250 ms past zero.
     */
    private var lastNotifiedAt = 0L

    private fun notifyProgressIfNeeded() {
        val now = System.currentTimeMillis()
        val bytesDiff = count - lastNotifiedCount
        // 至少 512KB 或 250ms 才回调一次
        if (bytesDiff >= MIN_PROGRESS_BYTES || now - lastNotifiedAt >= MIN_PROGRESS_INTERVAL_MS) {
            lastNotifiedCount = count
            lastNotifiedAt = now
            onRead(count)
        }
    }

    override fun read(): Int {
        val value = super.read()
        if (value != -1) {
            count++
            notifyProgressIfNeeded()
        }
        return value
    }

    override fun read(b: ByteArray, off: Int, len: Int): Int {
        val bytesRead = super.read(b, off, len)
        // A return of -1 at end of stream, or 0 from a zero-length read, leaves the total
        // unchanged and fires no callback.
        if (bytesRead > 0) {
            count += bytesRead.toLong()
            notifyProgressIfNeeded()
        }
        return bytesRead
    }

    companion object {
        private const val MIN_PROGRESS_BYTES = 512L * 1024L
        private const val MIN_PROGRESS_INTERVAL_MS = 250L
    }
}
