package support

import androidx.sqlite.db.SupportSQLiteOpenHelper
import androidx.sqlite.db.framework.FrameworkSQLiteOpenHelperFactory
import app.core.DelegatingDatabaseCallback

/**
 * Open-helper factory of the app's database: the framework SQLite helper, with Room's callback
 * wrapped in DelegatingDatabaseCallback so that a corrupt file is logged and kept, not deleted.
 * [kind] is the number the database builder passes; this factory is the only kind there is.
 */
class OpenHelperFactory(val kind: Int) : SupportSQLiteOpenHelper.Factory {
    override fun create(configuration: SupportSQLiteOpenHelper.Configuration): SupportSQLiteOpenHelper {
        val callback = DelegatingDatabaseCallback(configuration.callback, configuration.callback.version)
        return FrameworkSQLiteOpenHelperFactory().create(
            SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
                .name(configuration.name)
                .callback(callback)
                .noBackupDirectory(configuration.useNoBackupDirectory)
                .allowDataLossOnRecovery(configuration.allowDataLossOnRecovery)
                .build()
        )
    }
}
