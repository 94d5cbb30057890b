package app.database

import android.content.ContentResolver
import android.database.Cursor
import android.net.Uri

/**
 * Helpers for reading and setting the notification URIs of a [Cursor].
 */
internal object CursorNotifications {
    fun getNotificationUris(cursor: Cursor): List<Uri> {
        // Throws NullPointerException when the cursor has no notification URIs set.
        return cursor.notificationUris!!
    }

    fun setNotificationUris(cursor: Cursor, resolver: ContentResolver, uris: List<Uri>) {
        // Replaces any notification URIs the cursor already holds with this list.
        cursor.setNotificationUris(resolver, uris)
    }
}
