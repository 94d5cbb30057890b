/*
 * Serves strings that are each computed once: four come from ConfigSupplier and four from
 * LazyValueSupplier, whose kinds 0 to 3 call back into the getters here. Each getter decodes an
 * int array by XOR with a key derived from the position and a seed.
 */
package app.network

import app.ui.ConfigSupplier

object StringTable {
    private val primary by lazy(ConfigSupplier(26))
    private val secondary by lazy(ConfigSupplier(27))
    private val tertiary by lazy(ConfigSupplier(28))
    private val quaternary by lazy(ConfigSupplier(29))
    private val fallback by lazy(LazyValueSupplier(0))
    private val seventh by lazy(LazyValueSupplier(1))
    private val twelfth by lazy(LazyValueSupplier(2))
    private val ninth by lazy(LazyValueSupplier(3))

    val primaryValue: String get() = primary as String
    val secondaryValue: String get() = secondary as String
    val tertiaryValue: String get() = tertiary as String
    val quaternaryValue: String get() = quaternary as String

    fun getFirst() = thirteenth()

    fun getSecond() = ninth()

    fun getThird() = fourteenth()

    fun getFourth() = eleventh()

    fun getFifth() = sixteenth()

    fun getSixth() = seventh()

    fun getSeventh() = tenth()

    fun getEighth() = twelfth()

    private fun ninth() = decode(71, intArrayOf())

    // Each character is XOR-ed with a key derived from its position and the seed.
    private fun decode(seed: Int, encoded: IntArray): String {
        val builder = StringBuilder(encoded.size)
        for (i in encoded.indices) {
            // Infix and binds looser than arithmetic, so the key is (i * 37 + seed) masked to
            // 0..255; with seed 71 at i = 6, 222 + 71 = 293 and the key is 37.
            builder.append((encoded[i] xor (i * 37 + seed and 0xff)).toChar())
        }
        return builder.toString()
    }

    private fun tenth() = decode(113, intArrayOf())

    private fun eleventh() = decode(37, intArrayOf())

    private fun twelfth() = decode(83, intArrayOf())

    private fun thirteenth() = decode(191, intArrayOf())

    private fun fourteenth() = decode(83, intArrayOf())

    private fun seventh() = decode(191, intArrayOf())

    private fun sixteenth() = decode(149, intArrayOf())

    fun select(test: Boolean): String = when {
        // These are the lazy properties, not the functions with the same names, so each branch is
        // computed once.
        test -> ninth
        else -> twelfth
    } as String
}
