/*
 * Lazy-list item content for track chips. For each row index it reads the track, works out whether
 * the row is selected and whether it gets trackSelection, keeps a click lambda in the composer and
 * renders a TrackChip.
 */
package app.player2

import androidx.compose.foundation.lazy.a_2
import app.catalog.Episode

internal class TrackChipContent(
    private val tracks: List<IndexedValue<Episode>>,
    private val selectedIndex: Int,
    private val trackSelection: d0.p_2,
    private val allTracks: List<IndexedValue<*>>,
    private val onTrackSelected: (IndexedValue<Episode>) -> Unit,
) : (a_2, Int, M.q_2, Int) -> Unit {
    override fun invoke(
        itemScope: a_2,
        index: Int,
        composer: M.q_2,
        changed: Int,
    ) {
        var dirty = changed
        // Bits 0x6 and 0x30 hold change info for itemScope and index. When the caller left them
        // unset, the composer is asked and 0x4 or 0x20 marks a change, 0x2 or 0x10 no change.
        if ((changed and 0x6) == 0) dirty = dirty or if (composer.f(itemScope)) 0x4 else 0x2
        if ((changed and 0x30) == 0) dirty = dirty or if (composer.d(index)) 0x20 else 0x10
        // Skipping needs dirty masked by 0x93 to equal 0x92. For example, changed 0x80 with both
        // arguments unchanged gives 0x80 | 0x2 | 0x10 = 0x92, and composer.P() runs if
        // composer.C() is true.
        if ((dirty and 0x93) == 0x92 && composer.C()) {
            composer.P()
        } else {
            val track = tracks[index]
            composer.V(-1287821590)
            val episode = track.value
            val rowSelectedIndex = track.index == selectedIndex
            // Only the selected row, or the first row when the selected index is not
            // among allTracks, gets trackSelection.
            val rowTrackSelection =
                trackSelection.takeIf {
                    // rowSelectedIndex compares the track's own index, but the fallback tests the
                    // row position. So with allTracks indices 0..3 and selectedIndex 7, row 0 gets
                    // trackSelection.
                    rowSelectedIndex ||
                        (
                            selectedIndex !in allTracks.map { it.index } &&
                                index == 0
                        )
                }
            composer.V(1066855904)
            val invalid = composer.f(onTrackSelected) or composer.h(track)
            var onClick = composer.L()
            // The lambda is rebuilt and stored only when onTrackSelected or track changed or the
            // slot still holds M.l_2.a. Otherwise later passes reuse the stored one.
            if (invalid || onClick === M.l_2.a) {
                onClick = { onTrackSelected(track) }
                composer.f0(onClick)
            }
            composer.p(false)
            TrackChip(
                episode,
                rowSelectedIndex,
                rowTrackSelection,
                onClick as () -> Unit,
                composer,
                0,
            )
            composer.p(false)
        }
    }
}
