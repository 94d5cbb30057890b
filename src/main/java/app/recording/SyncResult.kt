package app.recording

/** Injector of the services on the service component; no member is read yet. */
interface SyncResult
