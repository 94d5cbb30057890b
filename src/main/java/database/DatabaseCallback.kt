package database

/** The callback the database builder adds: app.db.SynchronousCallback, under the name the builder uses. */
typealias DatabaseCallback = app.db.SynchronousCallback
