/*
 * Packs many small zero-argument callbacks into one class. invoke switches on variant and casts
 * subject and target to the types that branch expects. Most branches then pass a field of subject,
 * or subject itself, to a target function, or they write a value into a holder and return Unit.
 * Variants 13 and 14 build and return a value. If the variant does not match the objects given to
 * the constructor, a ClassCastException is raised only when invoke runs, not at construction.
 */
package app.check

import app.catalog.ProgramItem
import app.channels.ui.SearchHit
import app.episodes.ui.EpgSlot
import app.guide.ScheduleEntry
import app.home.PopularItem
import app.prefs.FavoriteRecord
import app.profiles.ProfileRef
import app.recordings.RecordingInfo
import p2.ReminderPair
import p2.ReminderUpdate
import app.reminders.ui.ReminderSaver
import app.settings2.ChannelSummary
import app.settings2.TimerInfo
import app.settings3.StreamInfo
import app.sorting.SortOption
import com.brivetor.app.data.local.entity.ReminderEntity
import java.io.IOException
import java.util.Collections

// Zero-argument callbacks; [variant] selects which one runs.
class TaskRunner(
    val variant: Int,
    val subject: Any?,
    val target: Any?,
    flag: Boolean,
) : () -> Any? {

    /**
     * Takes target before subject, the reverse of the primary constructor's order, and always
     * passes false for flag.
     */
    constructor(target: Any?, subject: Any?, variant: Int) : this(variant, subject, target, false)

    override fun invoke(): Any? {
        when (variant) {
            0 -> {
                // Variant 0 copies the header's name into the holder passed as subject.
                val name = (target as ChannelHeader).name
                SharedLists.items
                (subject as L.c0_2<Any?>).value = name
            }

            // Variants 1 to 6 each give one value to a single-argument target: a field of subject
            // (title, value, stream) or subject itself after the cast.
            1 -> {
                (target as (Any?) -> Any?).invoke((subject as SearchHit).title)
            }

            2 -> {
                (target as (Any?) -> Any?).invoke((subject as CategoryRow).title)
            }

            3 -> {
                (target as (Any?) -> Any?).invoke((subject as SortOption).value)
            }

            4 -> {
                (target as (Any?) -> Any?).invoke(subject as EpgSlot)
            }

            5 -> {
                (target as (Any?) -> Any?).invoke(subject as RecordingInfo)
            }

            6 -> {
                (target as (Any?) -> Any?).invoke((subject as ScheduleEntry).stream)
            }

            7 -> {
                // The pair is split so that the two-argument target receives id and update as
                // separate arguments.
                val reminderPair = subject as ReminderPair
                (target as (Any?, Any?) -> Any?).invoke(reminderPair.id, reminderPair.update)
            }

            // Here the roles are swapped: target is the pair, and subject is the holder that
            // receives its id.
            8 -> {
                (subject as L.c0_2<Any?>).value = (target as ReminderPair).id
            }

            9 -> {
                (target as (Any?) -> Any?).invoke(subject as PopularItem)
            }

            10 -> {
                val reminder = subject as ReminderEntity
                val action = target as ReminderSaver
                // Only the reminder's id reaches the saver, not the whole entity.
                action.invoke(reminder.id)
            }

            11 -> {
                (target as (Any?) -> Any?).invoke((subject as TimerInfo).value)
            }

            12 -> {
                val userProfile = subject as ChannelSummary
                val action = target as (Any?) -> Any?
                action.invoke(userProfile.name)
            }

            13 -> {
                // Variant 13 returns the result of F4.d_2.s, built from subject's n() result, an
                // empty list and a T3.f_2 that wraps this runner, instead of Unit.
                val attributes = F4.H.i
                val snapshot = (subject as T3.h_2).n()
                val list = Collections.emptyList<Any?>()
                val lazy = T3.f_2(0, this)
                val noLocks = E4.l_2.e
                return F4.d_2.s(attributes, snapshot, list, y4.j_2(noLocks, lazy), false)
            }

            14 -> {
                // Each element of subject's h() collection is mapped through b_4 with target as
                // its argument, and the results are added in the same order to a new O4.g_2, which
                // is returned.
                val items = (subject as T3.t_2).h() as Collection<Q3.t_2>
                val observableList = O4.g_2()
                for (item in items) {
                    observableList.add(item.b_4(target as F4.X_2))
                }
                return observableList
            }

            15 -> {
                (target as (Any?) -> Any?).invoke(subject as StreamInfo<*>)
            }

            16 -> {
                // Same pattern as variant 0: target supplies the name and subject is the holder
                // written to.
                val record = target as FavoriteRecord
                val action = subject as L.c0_2<Any?>
                action.value = record.name
            }

            17 -> {
                val profile = subject as ProfileRef
                (target as (Any?) -> Any?).invoke(profile.id)
            }

            18 -> {
                (target as (Any?) -> Any?).invoke(subject as ProgramItem)
            }

            19 -> {
                val update = subject as ReminderUpdate
                (target as (Any?) -> Any?).invoke(update)
            }

            else -> {
                // Reads frames until the input ends, then closes the connection with codes that match the outcome.
                val frameWriter = subject as i5.n_2
                val frameReader = target as i5.r_2
                try {
                    // The first read passes true and must succeed; a false return becomes an
                    // IOException so that it takes the same error path as a failed read.
                    if (!frameReader.c(true, this)) {
                        throw IOException("Required SETTINGS preface not received")
                    }
                    // Later reads pass false, and the empty body just repeats until c returns
                    // false.
                    while (frameReader.c(false, this)) {
                    }
                } catch (e: IOException) {
                    // An IOException closes with the code pair 2, 2 and hands the exception along,
                    // then returns Unit without rethrowing.
                    frameWriter.c(2, 2, e)
                    // Every exit path, including the normal one below, releases the reader exactly
                    // once through c5.b_2.d.
                    c5.b_2.d(frameReader)
                    return Unit
                } catch (e: Throwable) {
                    // Any other throwable closes with 3, 3 and no cause, and is rethrown after the
                    // reader is released.
                    frameWriter.c(3, 3, null)
                    c5.b_2.d(frameReader)
                    throw e
                }
                // Reached only when the reads ended without an error, and closes with 1, 9.
                frameWriter.c(1, 9, null)
                c5.b_2.d(frameReader)
            }
        }
        return Unit
    }
}
