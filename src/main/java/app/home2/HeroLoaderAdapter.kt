/*
 * Adapts two HomeViewModel hero loaders to one suspend function type: kind 0 calls heroExtras, and
 * any other kind calls heroTrailer.
 */
package app.home2

class HeroLoaderAdapter(
    private val viewModel: HomeViewModel,
    private val kind: Int
) : suspend (PopularItem, String, String) -> Any? {
    override suspend fun invoke(item: PopularItem, imdbId: String, fallback: String): Any? {
        return when (kind) {
            0 -> viewModel.heroExtras(item, imdbId, fallback)
            else -> viewModel.heroTrailer(item, imdbId, fallback)
        }
    }
}
