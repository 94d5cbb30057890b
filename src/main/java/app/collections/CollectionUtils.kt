package app.collections

import androidx.room.RoomSQLiteQuery
import androidx.room.util.appendPlaceholders

/** Helpers for Room queries whose IN lists are as long as a list of values. */
object CollectionUtils {
    /**
     * Appends [prefix], one placeholder per item of [values] and [suffix] to [builder]; returns the
     * number of placeholders written.
     */
    fun appendPlaceholderList(builder: StringBuilder, prefix: String, values: List<*>, target: StringBuilder, suffix: String): Int {
        builder.append(prefix)
        appendPlaceholders(target, values.size)
        target.append(suffix)
        return values.size
    }

    /** Binds [value] at [index] of [query]; returns the next index, [step] further on. */
    fun bindNextLong(value: Long, query: RoomSQLiteQuery, index: Int, at: Int, step: Int): Int {
        query.bindLong(at, value)
        return index + step
    }
}
