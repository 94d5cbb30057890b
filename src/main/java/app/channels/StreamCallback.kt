package app.channels

/** Asked with a live stream's id: resolves its url, or hears that it could not be opened. */
typealias StreamCallback = suspend (Long) -> String?
