package api

/** The name the DI code builds the Enigma2 receiver client under (app/di/SwitchingProvider, providers 29 and 35). */
typealias HttpSourceClient = app.network2.Enigma2Client
