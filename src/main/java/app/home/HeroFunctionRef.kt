/*
 * Suspending adapter that forwards three arguments to HomeViewModel. Kind 0 calls heroExtras, and
 * every other kind calls heroTrailer, returning that result.
 */
package app.home

internal class HeroFunctionRef(
    private val kind: Int,
    private val receiver: HomeViewModel
) {
    suspend fun invoke(first: PopularItem, second: String, third: String): Any? {
        return when (this.kind) {
            0 -> {
                this.receiver.heroExtras(first, second, third)
            }
            else -> {
                this.receiver.heroTrailer(first, second, third)
            }
        }
    }
}
