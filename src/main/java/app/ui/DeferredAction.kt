/*
 * Packs one of several small actions into a plain function value, so it can be passed wherever a
 * no-argument lambda is expected. The branch is fixed by that at construction, and other and someI
 * are cast to that branch's types only when invoke runs. A mismatched pairing therefore fails
 * later, as a ClassCastException. Most branches take a field and either forward it to a callback
 * or write it into a MutableState, then return Unit. Branches 13 and 14 return the values they
 * build.
 */
package app.ui

import androidx.compose.runtime.MutableState
import app.catalog.Channel
import app.catalog.ManagedGroup
import app.catchup.CatchupGroup
import app.core.AppLanguage
import app.data.query.ChannelGroupCount
import app.data.query.GroupEntry
import app.groups.PickableChannel
import app.home2.PopularItem
import app.league.SportsLeagueRef
import app.playlist.GroupRow
import app.recording.settings.RecordingSettingsActions
import app.series.SeasonGroup
import app.series.SeriesVersion
import app.sync2.SportsChannel
import app.sync2.TitleEntry
import com.brivetor.app.data.local.entity.ReminderEntity
import java.io.IOException
import java.util.Collections

/**
 * Zero-argument action chosen by [that]; most branches hand [someI] (or one of its
 * fields) to the callback held in [other].
 */
class DeferredAction(
    val other: Any?,
    val someI: Any?,
    val that: Int
) : () -> Any? {

    /**
     * Takes the same values as the primary constructor, but in the order that, someI, other.
     */
    constructor(that: Int, someI: Any?, other: Any?, flag: Boolean) : this(other, someI, that)

    override fun invoke(): Any? {
        return when (that) {
            // Copies the title of other into the string state held by someI.
            0 -> {
                val item = other as MediaMeta
                val title = item.title
                sectionList
                (someI as MutableState<String>).value = title
                Unit
            }
            1 -> {
                val aStr = (someI as GroupRow).key
                (other as (String) -> Unit).invoke(aStr)
                Unit
            }
            2 -> {
                val aStr = (someI as GroupOption).id
                (other as (String) -> Unit).invoke(aStr)
                Unit
            }
            3 -> {
                val targetName = (someI as IndexedValue<*>).index
                (other as (Int) -> Unit).invoke(targetName)
                Unit
            }
            4 -> {
                (other as (CatchupGroup) -> Unit).invoke(someI as CatchupGroup)
                Unit
            }
            5 -> {
                (other as (ManagedGroup) -> Unit).invoke(someI as ManagedGroup)
                Unit
            }
            6 -> {
                val channel = (someI as PickableChannel).channel
                (other as (Channel) -> Unit).invoke(channel)
                Unit
            }
            7 -> {
                // Forwards both value and count of the group to the two-argument callback.
                val cgc = (someI as ChannelGroupCount)
                (other as (Long?, Int) -> Unit).invoke(cgc.value, cgc.count)
                Unit
            }
            8 -> {
                // The roles are swapped here: other carries the group, and someI is the state that
                // receives its value.
                val cgc = (other as ChannelGroupCount)
                val n = cgc.value
                (someI as MutableState<Long?>).value = n
                Unit
            }
            9 -> {
                (other as (PopularItem) -> Unit).invoke(someI as PopularItem)
                Unit
            }
            10 -> {
                // Only the reminder's id is passed on to the RecordingSettingsActions held in
                // other.
                val reminder = (someI as ReminderEntity).id
                (other as RecordingSettingsActions).invoke(reminder)
                Unit
            }
            11 -> {
                val m = (someI as SeasonGroup).seasonNumber
                (other as (Int?) -> Unit).invoke(m)
                Unit
            }
            12 -> {
                val s = (someI as SeriesVersion).seriesId
                (other as (String) -> Unit).invoke(s)
                Unit
            }
            13 -> {
                val attributes = G4.H.i
                val typeConstructor = (someI as U3.h_2).n()
                val arguments = Collections.emptyList<Any?>()
                val scopeFactory = U3.f_2(0, this)
                val storageManager = F4.l_2.e
                G4.d_2.s(attributes, typeConstructor, arguments, z4.j_2(storageManager, scopeFactory), false)
            }
            14 -> {
                // For each element of someI.h(), adds the result of b_4 applied to other, then
                // returns the filled collection.
                val result = P4.g_2()
                for (descriptor in (someI as U3.t_2).h() as Collection<R3.t_2>) {
                    result.add(descriptor.b_4(other as G4.X_2))
                }
                result
            }
            15 -> {
                (other as (SportsChannel) -> Unit).invoke(someI as SportsChannel)
                Unit
            }
            16 -> {
                // As in branch 8, other is the source and someI the state being written.
                val tag = (other as AppLanguage).tag
                (someI as MutableState<String>).value = tag
                Unit
            }
            17 -> {
                val id = (someI as SportsLeagueRef).id
                (other as (Long?) -> Unit).invoke(id)
                Unit
            }
            18 -> {
                (other as (TitleEntry) -> Unit).invoke(someI as TitleEntry)
                Unit
            }
            19 -> {
                (other as (GroupEntry) -> Unit).invoke(someI as GroupEntry)
                Unit
            }
            else -> {
                // Handles any code above 19. The first reader.c call with true must return true,
                // or an IOException is raised. After that, reader.c with false is called until it
                // returns false.
                val connection = someI as j5.n_2
                val reader = other as j5.r_2
                try {
                    if (!reader.c(true, this)) {
                        throw IOException("Required SETTINGS preface not received")
                    }
                    while (reader.c(false, this)) {
                    }
                } catch (e: IOException) {
                    // On an IOException, the connection gets codes 2, 2 and the exception, the
                    // reader goes to d5.b_2.d, and the error is swallowed.
                    connection.c(2, 2, e)
                    d5.b_2.d(reader)
                    return Unit
                } catch (e: Throwable) {
                    // Any other throwable reports codes 3, 3 with no cause, still passes the
                    // reader to d5.b_2.d, and is rethrown.
                    connection.c(3, 3, null)
                    d5.b_2.d(reader)
                    throw e
                }
                // A normal end of the read loop reports codes 1, 9.
                connection.c(1, 9, null)
                d5.b_2.d(reader)
                Unit
            }
        }
    }
}
