package app.core

/** What a player engine is handed on as ([app.player2.EngineHolder]), for instance to a recording. */
interface Holder
