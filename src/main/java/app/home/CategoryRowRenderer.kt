/*
 * Renders the category row at a given index of the home list. It reads the HomeCategory and
 * attaches a callback that writes the selected category. It sets up the row's layout node, then
 * resolves a display title and query and decides whether the row starts active. Finally it hands
 * the items, favourite ids, poster and trailer lookups, the player and a delay to
 * HomeScreenKt.CategoryRow. Callbacks and method references are stored via f0 and reused on later
 * calls, so they are rebuilt only when their input changes.
 */
package app.home

import androidx.media3.exoplayer.ExoPlayer
import app.prefs.HomeLook
import app.ui.StateCallbacks

internal class CategoryRowRenderer(
    private val categories: List<*>,
    private val selectedCategory: L.c0_2<Any?>,
    private val isFavouriteView: Boolean,
    private val isSearchActive: Boolean,
    private val currentQuery: String?,
    private val viewModel: HomeViewModel,
    private val onCategoryClick: (Any?) -> Unit,
    private val onItemClick: (Any?) -> Unit,
    private val onItemLongClick: (Any?) -> Unit,
    private val onItemFocus: (Any?) -> Unit,
    private val player: ExoPlayer,
    private val onPlayClick: (Any?, Any?) -> Unit,
    private val onStopClick: (Any?, Any?) -> Unit,
    private val trailerState: L.c0_2<Any?>,
    private val emptyState: L.c0_2<Any?>,
    private val favouriteIds: L.c0_2<Any?>,
    private val posterState: L.c0_2<Any?>
) : (Any?, Any?, Any?, Any?) -> Unit {
    override fun invoke(item: Any?, index: Any?, composer: Any?, flags: Any?) {
        val composer2 = composer as L.q_2
        val changed = (flags as Number).toInt()
        // When bits 6 are clear, 4 or 2 is added depending on f(item), and 32 or 16 is added the
        // same way depending on d(index). Starting from flags 0, with both checks true, the result
        // is 36.
        val dirty = if ((changed and 6) == 0) changed or (if (composer2.f(item)) 4 else 2) else changed
        val dirtyAll = if ((changed and 48) == 0) dirty or (if (composer2.d(index as Int)) 32 else 16) else dirty
        // The row draws unless bits 2, 16 and 128 are set with bit 0 clear and C() is true. For
        // example, 146 with C() true only calls P().
        if ((dirtyAll and 147) != 146 || !composer2.C()) {
            // index must fall inside categories, or this lookup throws.
            val category = this.categories[index as Int] as HomeCategory
            composer2.V(1044422598)
            val fullWidth = androidx.compose.foundation.layout.c_2.e(X.l_2.a, 1.0f)
            composer2.V(1696260998)
            val selectionChanged = composer2.f(this.selectedCategory)
            var objectValue = composer2.L()
            // A new StateCallbacks is built only when selectedCategory changed or the stored slot
            // holds the L.l_2.a marker. Otherwise the stored instance is reused.
            if (selectionChanged || objectValue == L.l_2.a) {
                objectValue = StateCallbacks(6, this.selectedCategory)
                composer2.f0(objectValue)
            }
            val onFocusChanged = objectValue as (Any?) -> Unit
            composer2.p(false)
            val focusable = androidx.compose.ui.focus.a_2.c(fullWidth, onFocusChanged)
            val columnMeasurePolicy = u.s.a(u.h_2.c, X.b_2.r, composer2, 0)
            val compoundKeyHash = composer2.P
            val localMap = composer2.m()
            val modifier = X.a_2.d(composer2, focusable)
            val nodeConstructor = w0.g_2.b
            composer2.Z()
            if (composer2.O) {
                composer2.l(nodeConstructor)
            } else {
                composer2.i0()
            }
            L.d_2.b0(w0.g_2.f, composer2, columnMeasurePolicy)
            L.d_2.b0(w0.g_2.e, composer2, localMap)
            val setKeyHash = w0.g_2.g
            if (composer2.O || composer2.L() != compoundKeyHash) {
                b4.f_2.x(compoundKeyHash, composer2, compoundKeyHash, setKeyHash)
            }
            L.d_2.b0(w0.g_2.d, composer2, modifier)
            val title = category.title
            val spacing = HomeScreenKt.spacing
            composer2.V(-1585870926)
            // Seven fixed titles are looked up through A.s.k, each with its own id. Any other
            // title is shown unchanged.
            val categoryTitle = when (title) {
                "Favourites" -> A.s.k(composer2, -87385762, 2131624687, composer2, false)
                "New Movies" -> A.s.k(composer2, -87394210, 2131624688, composer2, false)
                "New Series" -> A.s.k(composer2, -87392290, 2131624689, composer2, false)
                "Popular Movies" -> A.s.k(composer2, -87398430, 2131624690, composer2, false)
                "Popular Series" -> A.s.k(composer2, -87396254, 2131624691, composer2, false)
                "Top Rated Movies" -> A.s.k(composer2, -87390172, 2131624692, composer2, false)
                "Top Rated Series" -> A.s.k(composer2, -87387868, 2131624693, composer2, false)
                else -> {
                    composer2.V(-87384135)
                    composer2.p(false)
                    title
                }
            }
            composer2.p(false)
            val categoryKey = category.query
            // The query falls back to the title when Q4.j_2.V0 accepts categoryKey. The same
            // choice is repeated inside isActive.
            val categoryQuery = if (Q4.j_2.V0(categoryKey)) title else categoryKey
            // This is the row count of the HomeUiState held in trailerState, not the size of this
            // category's item list.
            val itemsSize = (this.trailerState.value as HomeUiState).rows.size
            
            // Favourite or search views never start active. With a current query, only the row
            // whose query-or-title equals it is active, for example "Popular Movies". With no
            // query, only index 0 is active, and only while the emptyState list is empty.
            val isActive = if (this.isFavouriteView || this.isSearchActive) {
                false
            } else if (this.currentQuery != null) {
                this.currentQuery == (if (Q4.j_2.V0(categoryKey)) title else categoryKey)
            } else {
                index == 0 && (this.emptyState.value as List<*>).isEmpty()
            }
            
            val favouriteIds = this.favouriteIds.value as Set<*>
            composer2.V(1548112533)
            // The three view-model method references are stored the same way and rebuilt only when
            // h(viewModel) reports a change. This keeps the lambdas passed to CategoryRow stable
            // between calls.
            val viewModelChanged = composer2.h(this.viewModel)
            var posterRef = composer2.L()
            if (viewModelChanged || posterRef == L.l_2.a) {
                posterRef = this.viewModel::localizedPoster
                composer2.f0(posterRef)
            }
            val localizedPoster = posterRef as (Any?, Any?) -> Any?
            composer2.p(false)
            composer2.V(1548115314)
            val viewModelChanged2 = composer2.h(this.viewModel)
            var cachedRef = composer2.L()
            if (viewModelChanged2 || cachedRef == L.l_2.a) {
                cachedRef = this.viewModel::cachedPoster
                composer2.f0(cachedRef)
            }
            val cachedPoster = cachedRef as (Any?) -> Any?
            composer2.p(false)
            val homeLook = this.posterState.value as HomeLook
            composer2.V(1548124313)
            val viewModelChanged3 = composer2.h(this.viewModel)
            var trailerRef = composer2.L()
            if (viewModelChanged3 || trailerRef == L.l_2.a) {
                trailerRef = this.viewModel::resolveTrailerAgain
                composer2.f0(trailerRef)
            }
            val trailerClick = trailerRef as (Any?, Any?) -> Any?
            composer2.p(false)
            // The setting passes through b_2.M with bounds 2 and 20. The result is multiplied by
            // 1000L at the call, so a result of 5 becomes 5000.
            val delaySeconds = android.support.v4.media.session.b_2.M((this.viewModel.settingsRepository.trailerDelaySeconds.value as Number).toInt(), 2, 20)
            
            HomeScreenKt.CategoryRow(
                categoryTitle, 
                categoryQuery, 
                itemsSize, 
                category.items, 
                this.onCategoryClick, 
                this.onItemClick, 
                isActive, 
                favouriteIds, 
                this.onItemLongClick, 
                this.onItemFocus, 
                localizedPoster, 
                cachedPoster, 
                homeLook as HomeLook?, 
                this.player, 
                this.onPlayClick, 
                trailerClick, 
                delaySeconds * 1000L, 
                this.onStopClick, 
                composer2, 
                905969664, 
                0
            )
            composer2.p(true)
            composer2.p(false)
        } else {
            // Skip path: nothing is drawn and only P() runs.
            composer2.P()
        }
    }
}
