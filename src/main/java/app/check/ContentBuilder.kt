/*
 * Holds six captured values and, when invoked, casts them according to variant to build list
 * content or to register an effect. Each constructor sets a fixed variant (3, 1, 2 or 5), except
 * the last, which takes the variant as an argument and serves variants 0 and 4. The same field
 * means different things in different variants, so its type depends on which constructor filled
 * it. List variants call Y on the list scope with a count, two factories and a composable lambda.
 * Variant 2 gives a page-loading action to R4.A_2.v, and the fallback branch returns a
 * DisposableHandle.
 */
package app.check

import android.content.Context
import app.catalog.ContentWindow
import app.common.DisposableHandle
import app.common.ItemKeyFactory
import app.episodes.ui.KeyProvider
import app.guide.ScreenMode
import app.guide.ScreenState
import app.guide2.EffectCallback
import app.guide2.GuideViewModel
import app.home.HomeViewModel
import app.home.LoadPageAction
import app.player.PlayerSectionsLambda
import app.reminders.ui.ReminderKeyFactory
import app.reminders.ui.ReminderRowContent
import app.rows.RowItemFactory

// List content and effect lambdas; [variant] selects which one runs.
class ContentBuilder : (Any?) -> Any {
    /**
     * Chooses the branch in invoke; it must match the constructor that filled the fields, or the
     * casts fail.
     */
    val variant: Int
    val first: Any?
    val second: Any?
    val third: Any?
    val fourth: Any?
    val fifth: Any?
    val sixth: Any?

    constructor(
        fifth: (Any?, Any?) -> Any?,
        third: L.c0_2<Any?>,
        sixth: c0.p_2,
        second: String,
        first: List<*>,
        fourth: Map<*, *>
    ) {
        // In variant 3, first holds the rows, second a string key, fourth a label map, fifth a
        // two-argument handler, third a state holder and sixth a focus object.
        this.variant = 3
        this.first = first
        this.second = second
        this.fourth = fourth
        this.fifth = fifth
        this.third = third
        this.sixth = sixth
    }

    constructor(
        fifth: ScreenState,
        first: List<*>,
        second: (Any?) -> Any?,
        third: L.c0_2<Any?>,
        fourth: (Any?) -> Any?,
        sixth: c0.p_2
    ) {
        // In variant 1, fifth holds the ScreenState that decides whether the extra bulk item is
        // added.
        this.variant = 1
        this.fifth = fifth
        this.first = first
        this.second = second
        this.third = third
        this.fourth = fourth
        this.sixth = sixth
    }

    constructor(
        first: R4.y_2,
        fourth: HomeViewModel,
        second: (Any?) -> Any?,
        fifth: (Any?, Any?) -> Any?,
        sixth: (Any?, Any?) -> Any?,
        third: Context
    ) {
        // In variant 2, third is a Context and both fifth and sixth are two-argument handlers.
        this.variant = 2
        this.first = first
        this.fourth = fourth
        this.second = second
        this.fifth = fifth
        this.sixth = sixth
        this.third = third
    }

    constructor(
        first: androidx.lifecycle.u_2,
        second: BooleanArray,
        fourth: GuideViewModel,
        third: L.c0_2<Any?>,
        fifth: L.g0_2,
        sixth: L.g0_2
    ) {
        // Variant 5 has no case of its own and is handled by the else branch.
        this.variant = 5
        this.first = first
        this.second = second
        this.fourth = fourth
        this.third = third
        this.fifth = fifth
        this.sixth = sixth
    }

    constructor(
        first: List<*>,
        second: (Any?) -> Any?,
        fifth: Set<*>,
        sixth: Any?,
        fourth: (Any?) -> Any?,
        third: L.c0_2<Any?>,
        variant: Int
    ) {
        // Variants 0 and 4 read the fields in this layout; variant 0 also needs sixth to be a
        // ChannelListState.
        this.variant = variant
        this.first = first
        this.second = second
        this.fifth = fifth
        this.sixth = sixth
        this.fourth = fourth
        this.third = third
    }

    override fun invoke(scope: Any?): Any {
        when (this.variant) {
            0 -> {
                val listScope = scope as v.h_2
                val spanProvider = SpanProvider(4)

                val channels = first as List<Any?>
                val size = channels.size
                // The key factory, the content factory and the header content all get the same
                // list, so the count and both factories index the same items.
                val keyFactory = ItemKeyFactory(spanProvider, channels, 9)
                val contentFactory = ItemContentFactory(channels, 4)

                val otherCallback = fourth as (Any?) -> Any?
                val state = third as L.c0_2<Any?>
                val callback = second as (Any?) -> Any?
                val keys = fifth as Set<*>
                val listState = sixth as ChannelListState
                val headerContent = HeaderContent(channels, callback, keys, channels, listState, otherCallback, state)
                val composableLambda = T.b_2(-632812321, headerContent, true)

                // Y receives the count, key factory, content factory and lambda in that order.
                listScope.Y(size, keyFactory, contentFactory, composableLambda)
            }
            1 -> {
                val listScope = scope as v.h_2
                val screenState = fifth as ScreenState
                val channels = first as List<Any?>

                // The bulk item is added before Y is called, and only when the mode is SHOW_HIDE;
                // in any other mode only the per-channel items are added.
                if (screenState.screenMode == ScreenMode.SHOW_HIDE) {
                    val sectionsLambda = PlayerSectionsLambda(
                        screenState,
                        channels,
                        second as (Any?) -> Any?,
                        third as L.c0_2<Any?>,
                        2
                    )
                    val composableLambda = T.b_2(632097064, sectionsLambda, true)

                    v.h_2.X(listScope, "bulk", composableLambda, 2)
                }

                val keyProvider = KeyProvider(1)
                val size = channels.size
                // Uses the same factory classes as variant 0 but with a KeyProvider and different
                // numeric arguments.
                val keyFactory = ItemKeyFactory(keyProvider, channels, 27)
                val contentFactory = ItemContentFactory(channels, 20)

                val sectionContent = SectionContent(
                    channels,
                    screenState,
                    fourth as (Any?) -> Any?,
                    channels,
                    sixth as c0.p_2
                )
                val composableLambda = T.b_2(-632812321, sectionContent, true)

                listScope.Y(size, keyFactory, contentFactory, composableLambda)
            }
            2 -> {
                // Variant 2's scope is a ContentWindow, not a list scope; the load action captures
                // it along with the view model, both two-argument handlers, the single handler and
                // the context.
                val window = scope as ContentWindow

                val vm = fourth as HomeViewModel
                val pairHandler = sixth as (Any?, Any?) -> Any?
                val context = third as Context
                val handler = second as (Any?) -> Any?
                val otherPairHandler = fifth as (Any?, Any?) -> Any?

                val loadAction = LoadPageAction(vm, window, handler, otherPairHandler, pairHandler, context, null)

                R4.A_2.v(first as R4.y_2, null, null, loadAction, 3)
            }
            3 -> {
                val listScope = scope as v.h_2
                val rowFactory = PaddingFactory(25)
                val channels = first as List<Any?>
                val size = channels.size

                val rowItemFactory = RowItemFactory(rowFactory, channels, 14)
                // ReminderKeyFactory takes the third argument of Y, the slot that
                // ItemContentFactory fills in variants 0 and 1.
                val keyFactory = ReminderKeyFactory(channels, 1)

                val state = third as L.c0_2<Any?>
                val focus = sixth as c0.p_2
                val key = second as String
                val labels = fourth as Map<*, *>
                val pairHandler = fifth as (Any?, Any?) -> Any?
                val rowContent = ReminderRowContent(channels, key, labels, pairHandler, state, focus, 1)
                val composableLambda = T.b_2(-1091073711, rowContent, true)

                listScope.Y(size, rowItemFactory, keyFactory, composableLambda)
            }
            4 -> {
                val listScope = scope as v.h_2
                val channels = first as List<Any?>
                val size = channels.size

                val keyFactory = ReminderKeyFactory(channels, 9)
                val keys = fifth as Set<*>
                val otherCallback = fourth as (Any?) -> Any?
                val state = third as L.c0_2<Any?>
                val callback = second as (Any?) -> Any?
                val focus = sixth as c0.p_2
                val rowContent = ReminderRowContent(channels, callback, keys, focus, otherCallback, state)
                val composableLambda = T.b_2(-1091073711, rowContent, true)

                // Variant 4 passes null where the other list variants pass a factory in Y's second
                // argument.
                listScope.Y(size, null, keyFactory, composableLambda)
            }
            else -> {
                // Reached by variant 5 and by any variant value not matched above.
                val viewModel = fourth as GuideViewModel
                val firstFloatState = fifth as L.g0_2
                val secondFloatState = sixth as L.g0_2
                val flags = second as BooleanArray
                val state = third as L.c0_2<Any?>

                val effectCallback = EffectCallback(flags, viewModel, state, firstFloatState, secondFloatState)
                val owner = first as androidx.lifecycle.u_2

                // The callback is passed to a on the owner's f() result before the handle is
                // created from the same owner and callback.
                owner.f().a(effectCallback)

                // This is the only branch that returns something other than Unit.
                return DisposableHandle(owner, effectCallback, 15)
            }
        }
        return Unit
    }
}
