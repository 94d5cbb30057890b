/*
 * Holds the whole guide screen state as one immutable value. InitialLoader replaces it by copying
 * on the view model's state, setting the categories, booked and reminded slots, and the loading
 * and empty messages as data arrives.
 */
package app.guide

import app.catalog.EpgProgram
import app.catalog.Category

data class TvGuideUiState(
    val isLoading: Boolean,
    val categories: List<Category>,
    /** Flat, ordered group list. */
    val groupRows: List<GuideGroupRow>,
    /** Active group key. */
    val selectedRowKey: String?,
    val rows: List<GuideRow>,
    val windowStartMillis: Long,
    val windowEndMillis: Long,
    val selectedChannelIndex: Int,
    val selectedProgramme: EpgProgram?,
    val isBrowsingCatchup: Boolean,
    val focusTimeMillis: Long?,
    val favourites: Set<Long>,
    val bookedSlots: Set<GuideProgrammeSlot>,
    val recordingChannels: Set<Long>,
    /** Slots with a programme reminder. */
    val remindedSlots: Set<GuideProgrammeSlot>,
    val emptyMessage: String?,
    val noticeMessage: String?,
)
