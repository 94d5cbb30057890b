/*
 * Holds a receiver service reference and its display name.
 */
package app.remote

data class Enigma2Service(val reference: String, val name: String) {
    /**
     * Tests bit 0 of the second colon-separated field. "1:7:…" is a bouquet because 7 and 1 is 1,
     * while a missing or non-numeric field counts as 0.
     */
    val isBouquet: Boolean get() = 
        (reference.split(':').getOrNull(1)?.toIntOrNull() ?: 0) and 1 != 0
}
