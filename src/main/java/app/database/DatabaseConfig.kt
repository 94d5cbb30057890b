/*
 * Bundles a context, a nullable database name and a DatabaseCallback.
 */
package app.database

import android.content.Context

internal class DatabaseConfig(
    val context: Context,
    val name: String?,
    val callback: DatabaseCallback,
)
