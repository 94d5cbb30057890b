/*
 * Builds a lazy-list item lambda that picks a program by index, formats its start time, and
 * renders a row with a click action and a select action.
 */
package app.player

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import app.schedule.ProgramEntry
import java.text.SimpleDateFormat

/** Row content for one entry of a program list; [variant] picks the action set used by the row. */
fun programItemContent(
    programs: List<ProgramEntry>,
    selectedProgram: MutableState<ProgramEntry?>,
    onProgramSelected: (ProgramEntry) -> Unit,
    timeFormat: SimpleDateFormat,
    dateFormat: SimpleDateFormat,
    detailsVisible: MutableState<Boolean>,
    variant: Int,
): @Composable LazyItemScope.(Int) -> Unit = { index ->
    val program = programs[index]
    val time = formatProgramTime(timeFormat, dateFormat, program.startTime)
    val onClick = remember(program, selectedProgram) {
        // This action is recreated only when program or selectedProgram changes. variant and
        // detailsVisible are captured at creation time.
        ProgramAction(program, detailsVisible, selectedProgram, variant)
    }
    val onSelect = remember(onProgramSelected, program) {
        // This action is rebuilt when either onProgramSelected or program changes.
        ConsumerAction(onProgramSelected, program, variant)
    }
    ProgramRow(program, time, onClick, onSelect)
}
