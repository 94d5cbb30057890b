/*
 * Pairing data: a passcode, a link URL and the sources linked to the device.
 */
package app.catalog

import app.sync2.RemoteSource

data class DevicePairing(val passcode: String, val linkUrl: String, val sources: ArrayList<RemoteSource>)
