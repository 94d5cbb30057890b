package app.sync2

/** LicenceGate's last trusted wall time and the elapsed-realtime reading taken with it. */
class ClockState {
    var wallMillis: Long = 0L
    var elapsedMillis: Long = 0L
}
