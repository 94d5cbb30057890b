/*
 * Builds list content or handles list events, chosen by a kind set through one of three
 * constructors; the same five fields hold different things for each kind. Kind 0 registers keyed,
 * typed rows on a lazy list scope. Kind 1 applies a category index to a MultiPlayerViewModel and
 * resets two state holders. Kind 2 adds movie and series sections. Any other kind records a long
 * value, reports it at most every two seconds and checks a provider for a low reading.
 */
package app.ui

import app.catalog.Category
import app.collect.StateHolder
import app.focus.FocusHandle
import app.lambda.TrackedLambda
import app.lazy.ListContentScope
import app.multiview.MultiPlayerViewModel
import app.player2.MoviesSection
import app.player2.SeriesSection
import app.player.ItemKeyFactory
import app.widgets.LongProvider
import kotlin.jvm.internal.Ref

class ListBuilder private constructor(
    val kind: Int,
    val items: Any?,
    val state: Any?,
    val selection: Any?,
    val callback: Any?,
    val secondary: Any?,
) : Function1<Any?, Any?> {

    /**
     * Kind 2 layout: movies go in items, the focus handle in selection and series in secondary.
     */
    constructor(
        callback: (Any?) -> Any?,
        state: StateHolder<*>,
        focusHandle: FocusHandle,
        movies: ArrayList<*>,
        series: ArrayList<*>,
    ) : this(2, movies, state, focusHandle, callback, series)

    /**
     * Kind 1 layout: the view model goes in selection, countState in callback and flagState in
     * secondary.
     */
    constructor(
        viewModel: MultiPlayerViewModel,
        items: List<*>,
        state: StateHolder<*>,
        countState: StateHolder<*>,
        flagState: StateHolder<*>,
    ) : this(1, items, state, viewModel, countState, flagState)

    constructor(
        items: Any?,
        selection: Any?,
        callback: (Any?) -> Any?,
        secondary: Function<*>,
        state: Any?,
        kind: Int,
    ) : this(kind, items, state, selection, callback, secondary)

    @Suppress("UNCHECKED_CAST")
    override fun invoke(arg: Any?): Any? {
        when (kind) {
            0 -> {
                val scope = arg as ListContentScope
                val keySelector = ItemKeySelector(2)
                val list = items as List<*>
                val size = list.size
                val itemKeys = ItemKeyFactory(keySelector, list, 9)
                val contentTypes = ListGetter(list, 3)
                val secondaryAction = secondary as (Any?) -> Any?
                val selectedState = state as StateHolder<*>
                val focusHandle = selection as FocusHandle
                val primaryAction = callback as (Any?) -> Any?
                val itemContent = RowItemContent(list, focusHandle, primaryAction, secondaryAction, selectedState)
                // The row count is the list size at this call. ItemKeyFactory and ListGetter
                // derive each row's key and content type from the same list, and RowItemContent
                // receives both actions and the selected state.
                scope.items(size, itemKeys, contentTypes, TrackedLambda(-1091073711, itemContent, true))
                return Unit
            }

            1 -> {
                val index = arg as Int
                (state as StateHolder<Any?>).value = index
                // getOrNull stops an out-of-range index from throwing, so selectCategory gets null
                // while the index is still stored. Afterwards the count state returns to 0 and the
                // flag to false.
                val category = (items as List<*>).getOrNull(index) as Category?
                val name = category?.name
                (selection as MultiPlayerViewModel).selectCategory(name)
                (callback as StateHolder<Any?>).value = 0
                (secondary as StateHolder<Any?>).value = false
                return Unit
            }

            2 -> {
                val scope = arg as ListContentScope
                val movies = items as ArrayList<*>
                val noMovies = movies.isEmpty()
                val onSelect = callback as (Any?) -> Any?
                val focusHandle = selection as FocusHandle
                val selectedState = state as StateHolder<*>
                // Each section is added only when its list is non-empty, under a fixed key, so the
                // two stay distinct items in the lazy list; the series section also receives the
                // movies list.
                if (!noMovies) {
                    val moviesSection = MoviesSection(movies, onSelect, focusHandle, selectedState)
                    scope.item(key = "movies", content = TrackedLambda(-1958594836, moviesSection, true))
                }

                val series = secondary as ArrayList<*>
                if (!series.isEmpty()) {
                    val seriesSection = SeriesSection(onSelect, selectedState, focusHandle, series, movies)
                    scope.item(key = "series", content = TrackedLambda(630696163, seriesSection, true))
                }

                return Unit
            }

            else -> {
                // Passes the value on at most every two seconds and raises the flag once the
                // provider reports less than 64 MiB.
                val latest = arg as Long
                (items as Ref.LongRef).element = latest
                val now = System.currentTimeMillis()
                val lastReport = selection as Ref.LongRef
                // If the last report was at 10000 ms, a call at 11500 only stores the value, while
                // a call at 12100 reports it and sets lastReport to 12100. A measured 50000000
                // then sets the flag, a negative reading is ignored, and nothing here clears the
                // flag.
                if (now - lastReport.element >= 2000L) {
                    lastReport.element = now
                    (callback as LongCallback).invoke(latest)
                    val measured = ((secondary as LongProvider).invoke() as Number).toLong()
                    if (0L <= measured && measured < 67108864L) {
                        (state as Ref.BooleanRef).element = true
                    }
                }

                return Unit
            }
        }
    }
}
