/*
 * Pairing data: a passcode, a link URL and a list of source strings.
 */
package app.catalog

data class DevicePairing(val passcode: String, val linkUrl: String, val sources: ArrayList<String>)
