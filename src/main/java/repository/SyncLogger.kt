package repository

/** The name the DI code builds the guide import's diagnostics under (app/di/SwitchingProvider, provider 6). */
typealias SyncLogger = app.sync2.EpgDiagnostics
