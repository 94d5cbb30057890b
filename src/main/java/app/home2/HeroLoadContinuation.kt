/*
 * Fetches a trailer for an item using its title and year.
 */
package app.home2

class HeroLoadContinuation(
    private val viewModel: HomeViewModel
) {
    suspend operator fun invoke(item: PopularItem): Any? =
        viewModel.fetchTrailer(item, item.title, item.year)
}
