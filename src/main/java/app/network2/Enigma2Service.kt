package app.network2

data class Enigma2Service(
    val reference: String,
    val name: String
) {
    // Bit 0 of the reference's second field marks a bouquet entry.
    val isBouquet: Boolean
        get() = reference.split(':').getOrNull(1)?.toIntOrNull()?.let { flags ->
            flags and 1 != 0
        } == true
}
