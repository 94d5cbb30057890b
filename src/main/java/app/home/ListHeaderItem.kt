/*
 * Draws the home list header for one list slot. It works out from shared state whether the list is
 * empty, then hands that result, the sports flag from HomeUiState and five action callbacks to
 * HomeScreenKt.HomeListHeader.
 */
package app.home

internal class ListHeaderItem(
    private val showEmptyHint: Boolean,
    private val items: List<*>,
    private val onFirstAction: () -> Unit,
    private val onSecondAction: () -> Unit,
    private val onThirdAction: () -> Unit,
    private val onFourthAction: () -> Unit,
    private val onFifthAction: () -> Unit,
    private val isLoading: L.c0_2<Any?>,
    private val favourites: L.c0_2<Any?>,
    private val popularItems: L.c0_2<Any?>,
    private val uiState: L.c0_2<Any?>
) : (Any?, Any?, Any?) -> Unit {
    override fun invoke(item: Any?, composer: Any?, flags: Any?) {
        val composer2 = composer as L.q_2
        val changed = (flags as Number).toInt()
        // Flags 16 with C() true take the skip branch, so only P() runs. Flags 17 always draw,
        // because bit 0 is set.
        if ((changed and 17) == 16 && composer2.C()) {
            composer2.P()
        } else {
            val spacing = HomeScreenKt.spacing
            // True only when nothing is loading, showEmptyHint is false and all three lists are
            // empty. A single item in any list keeps it false.
            val isEmpty = !(this.isLoading.value as Boolean) && !this.showEmptyHint && 
                    this.items.isEmpty() && 
                    (this.favourites.value as List<*>).isEmpty() && 
                    (this.popularItems.value as List<*>).isEmpty()
            val isSportsEnabled = (this.uiState.value as HomeUiState).isSportsEnabled
            HomeScreenKt.HomeListHeader(
                isEmpty, 
                this.onFirstAction, 
                this.onSecondAction, 
                isSportsEnabled, 
                this.onThirdAction, 
                this.onFourthAction, 
                this.onFifthAction, 
                composer2, 
                0
            )
        }
    }
}
