package app.sync2

// Inserts the rows in chunks of 2000.
suspend fun EpgSyncManager.insertInChunks(rows: ArrayList<Any?>) {
        // The last chunk holds the remainder, so 4500 rows give 2000, 2000 and 500.
        for (chunk in rows.chunked(2000)) {
            repo.insertAll(chunk)
        }
    }
