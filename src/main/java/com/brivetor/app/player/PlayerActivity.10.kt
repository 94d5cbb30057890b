package com.brivetor.app.player

import android.view.KeyEvent
import android.view.View
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.brivetor.app.db.ChannelEntity
import com.brivetor.app.db.EpgEntity

class PlayerActivity : AppCompatActivity() {

    /**
     * The three guide columns from left to right. RIGHT moves one pane toward EVENTS, while LEFT
     * and BACK move one pane toward CATEGORIES.
     */
    private enum class GuidePane { CATEGORIES, CHANNELS, EVENTS }

    private lateinit var guideOverlay: LinearLayout
    private lateinit var guideCategoriesRecycler: RecyclerView
    private lateinit var guideChannelsRecycler: RecyclerView
    private lateinit var vodMenuOverlay: LinearLayout

    private lateinit var guideCategoryAdapter: PlaybackGuideCategoryAdapter
    private lateinit var guideChannelAdapter: PlaybackGuideChannelAdapter
    private lateinit var guideEventAdapter: PlaybackGuideEventAdapter

    private val guideCategories = ArrayList<GuideCategoryRowUi>()
    private val guideChannels = ArrayList<ChannelEntity>()
    private val guideEvents = ArrayList<EpgEntity>()

    private var selectedGuideCategoryId: String? = null
    private var selectedGuideCategoryIndex = 0
    private var selectedGuideChannel: ChannelEntity? = null
    private var selectedGuideChannelIndex = 0
    private var selectedGuideEventIndex = 0
    /**
     * The guide opens on the channel list, so BACK or LEFT from here reveals the categories pane.
     */
    private var activeGuidePane: GuidePane = GuidePane.CHANNELS
    /**
     * This is set on the first center ACTION_DOWN and checked on ACTION_UP. A click fires on
     * release, not on press, so a long press can cancel it.
     */
    private var guideCenterPendingClick = false
    /**
     * This makes a held center key toggle the favorite once per hold, even though ACTION_DOWN
     * keeps repeating.
     */
    private var guideCenterLongPressHandled = false
    private var guideHoldDirection = 0
    private var guideHoldStartMs = 0L
    private var isVodPlayback = false
    private var isM3uVodFile = false
    private var isArchivePlayback = false
    private var suppressMenuCenterUntilKeyUp = false

    // Key handling for the channel guide overlay and the VOD menu.
    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        val keyCode = event.keyCode
        val isArrow = keyCode == KeyEvent.KEYCODE_DPAD_UP || keyCode == KeyEvent.KEYCODE_DPAD_DOWN ||
            keyCode == KeyEvent.KEYCODE_DPAD_LEFT || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT
        val isCenter = keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER
        val guideKey = isArrow || isCenter || keyCode == KeyEvent.KEYCODE_MENU ||
            keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_ESCAPE ||
            keyCode == KeyEvent.KEYCODE_INFO
        // This covers every guide key plus the media transport keys, so the VOD menu also swallows
        // play/pause, fast forward and rewind.
        val vodKey = guideKey || keyCode == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE ||
            keyCode == KeyEvent.KEYCODE_MEDIA_FAST_FORWARD || keyCode == KeyEvent.KEYCODE_MEDIA_REWIND

        // The guide is checked before the VOD menu, so if both overlays are visible the guide
        // takes the key. Every guide key is consumed here, even one with no action in the current
        // pane, so none reaches the default handling.
        if (guideOverlay.visibility == View.VISIBLE && guideKey) {
            if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER) {
                if (event.action == KeyEvent.ACTION_DOWN) {
                    // A repeated ACTION_DOWN means the key is being held. Only the channel pane
                    // gives this a meaning. On other panes the repeat is swallowed, and the
                    // release still counts as a click.
                    if (event.repeatCount > 0 && activeGuidePane == GuidePane.CHANNELS) {
                        if (!guideCenterLongPressHandled) {
                            toggleFavoriteForSelectedChannel()
                            guideCenterLongPressHandled = true
                        }
                        // Clearing the pending click stops the ACTION_UP after a long press from
                        // also playing the channel.
                        guideCenterPendingClick = false
                        return true
                    }
                    if (event.repeatCount == 0) {
                        guideCenterPendingClick = true
                        guideCenterLongPressHandled = false
                    }
                    return true
                }
                if (event.action == KeyEvent.ACTION_UP) {
                    if (guideCenterPendingClick && !guideCenterLongPressHandled) {
                        when (activeGuidePane) {
                            GuidePane.CATEGORIES -> {
                                // A true result means the shortcut handled the selection, and the
                                // guide stays on the categories pane.
                                if (!openShortcutCategory(selectedGuideCategoryId)) {
                                    applySelectedGuideCategoryAndRebuild()
                                    activeGuidePane = GuidePane.CHANNELS
                                    setCategoriesPaneVisible(false)
                                    guideCategoryAdapter.setPaneActive(false)
                                    guideChannelAdapter.setPaneActive(true)
                                    guideEventAdapter.setPaneActive(false)
                                }
                            }
                            GuidePane.CHANNELS -> selectedGuideChannel?.let { playLiveChannel(it) }
                            GuidePane.EVENTS -> {
                                if (guideEvents.isNotEmpty()) {
                                    // The index is clamped because the events list may have been
                                    // replaced since the index was set.
                                    val ev = guideEvents[selectedGuideEventIndex.coerceIn(0, guideEvents.lastIndex)]
                                    playGuideEvent(ev)
                                } else {
                                    // With no events for the channel, a click in the events pane
                                    // plays the channel live.
                                    selectedGuideChannel?.let { playLiveChannel(it) }
                                }
                            }
                        }
                    }
                    guideCenterPendingClick = false
                    guideCenterLongPressHandled = false
                    return true
                }
            }
            // Releases of other guide keys are swallowed. Releasing UP or DOWN clears the hold
            // tracking, so the next press starts a fresh hold.
            if (event.action == KeyEvent.ACTION_UP) {
                if (keyCode == KeyEvent.KEYCODE_DPAD_UP || keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                    guideHoldDirection = 0
                    guideHoldStartMs = 0L
                }
                return true
            }
            // MENU and INFO close the guide from any pane. BACK only steps out one pane.
            if (keyCode == KeyEvent.KEYCODE_MENU || keyCode == KeyEvent.KEYCODE_INFO) {
                hideGuideOverlay()
                return true
            }
            if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_ESCAPE) {
                when (activeGuidePane) {
                    GuidePane.CATEGORIES -> hideGuideOverlay()
                    GuidePane.CHANNELS -> {
                        activeGuidePane = GuidePane.CATEGORIES
                        setCategoriesPaneVisible(true)
                        guideCategoryAdapter.setPaneActive(true)
                        guideChannelAdapter.setPaneActive(false)
                        guideEventAdapter.setPaneActive(false)
                        // The scroll position is clamped at 0 so a negative index cannot reach
                        // scrollToPosition.
                        guideCategoriesRecycler.scrollToPosition(selectedGuideCategoryIndex.coerceAtLeast(0))
                    }
                    GuidePane.EVENTS -> {
                        activeGuidePane = GuidePane.CHANNELS
                        setCategoriesPaneVisible(false)
                        guideCategoryAdapter.setPaneActive(false)
                        guideChannelAdapter.setPaneActive(true)
                        guideEventAdapter.setPaneActive(false)
                        guideChannelsRecycler.scrollToPosition(selectedGuideChannelIndex.coerceAtLeast(0))
                    }
                }
                return true
            }
            when (keyCode) {
                KeyEvent.KEYCODE_DPAD_RIGHT -> {
                    when (activeGuidePane) {
                        GuidePane.CATEGORIES -> {
                            // The chosen category is applied before the pane switch, so the
                            // channel list is rebuilt before it gains focus.
                            applySelectedGuideCategoryAndRebuild()
                            activeGuidePane = GuidePane.CHANNELS
                            setCategoriesPaneVisible(false)
                            guideCategoryAdapter.setPaneActive(false)
                            guideChannelAdapter.setPaneActive(true)
                            guideEventAdapter.setPaneActive(false)
                            guideChannelsRecycler.scrollToPosition(selectedGuideChannelIndex.coerceAtLeast(0))
                        }
                        GuidePane.CHANNELS -> {
                            activeGuidePane = GuidePane.EVENTS
                            setCategoriesPaneVisible(false)
                            guideCategoryAdapter.setPaneActive(false)
                            guideChannelAdapter.setPaneActive(false)
                            guideEventAdapter.setPaneActive(true)
                            // Events are requested for the selected channel before the current
                            // list is read. If the list is still empty afterwards, the pane
                            // switches without selecting an event.
                            selectedGuideChannel?.let { requestGuideEvents(it, true) }
                            if (guideEvents.isNotEmpty()) {
                                val ev = guideEvents[selectedGuideEventIndex.coerceIn(0, guideEvents.lastIndex)]
                                guideEventAdapter.setSelectedEvent(ev.start)
                                updateGuideDetails(ev)
                                positionSelectedEventNearMiddle()
                            }
                        }
                        GuidePane.EVENTS -> {
                            setCategoriesPaneVisible(false)
                            guideEventAdapter.setPaneActive(true)
                        }
                    }
                }
                KeyEvent.KEYCODE_DPAD_LEFT -> {
                    when (activeGuidePane) {
                        GuidePane.CATEGORIES -> {
                            setCategoriesPaneVisible(true)
                            guideCategoryAdapter.setPaneActive(true)
                        }
                        GuidePane.CHANNELS -> {
                            activeGuidePane = GuidePane.CATEGORIES
                            setCategoriesPaneVisible(true)
                            guideCategoryAdapter.setPaneActive(true)
                            guideChannelAdapter.setPaneActive(false)
                            guideEventAdapter.setPaneActive(false)
                            guideCategoriesRecycler.scrollToPosition(selectedGuideCategoryIndex.coerceAtLeast(0))
                        }
                        GuidePane.EVENTS -> {
                            activeGuidePane = GuidePane.CHANNELS
                            setCategoriesPaneVisible(false)
                            guideCategoryAdapter.setPaneActive(false)
                            guideChannelAdapter.setPaneActive(true)
                            guideEventAdapter.setPaneActive(false)
                            guideChannelsRecycler.scrollToPosition(selectedGuideChannelIndex.coerceAtLeast(0))
                        }
                    }
                }
                KeyEvent.KEYCODE_DPAD_UP -> {
                    when (activeGuidePane) {
                        GuidePane.CATEGORIES -> {
                            if (guideCategories.isNotEmpty()) {
                                selectedGuideCategoryIndex = (selectedGuideCategoryIndex - 1).coerceAtLeast(0)
                                val selectedItem = guideCategories[selectedGuideCategoryIndex]
                                selectedGuideCategoryId = selectedItem.id
                                guideCategoryAdapter.setSelectedCategory(selectedItem.id)
                                guideCategoriesRecycler.scrollToPosition(selectedGuideCategoryIndex)
                            }
                        }
                        GuidePane.CHANNELS -> {
                            if (guideChannels.isNotEmpty()) {
                                // The step comes from getGuideScrollStep and may be larger than 1.
                                // The result is clamped to 0, so a large jump stops at the first
                                // channel.
                                val step = getGuideScrollStep(event, -1)
                                selectedGuideChannelIndex = (selectedGuideChannelIndex - step).coerceAtLeast(0)
                                // Moving through channels only requests events in the background,
                                // with false. Events are requested with true only when the events
                                // pane is entered.
                                requestGuideEvents(guideChannels[selectedGuideChannelIndex], false)
                                guideChannelsRecycler.scrollToPosition(selectedGuideChannelIndex)
                            }
                        }
                        GuidePane.EVENTS -> {
                            if (guideEvents.isNotEmpty()) {
                                selectedGuideEventIndex = (selectedGuideEventIndex - 1).coerceAtLeast(0)
                                val ev = guideEvents[selectedGuideEventIndex]
                                guideEventAdapter.setSelectedEvent(ev.start)
                                updateGuideDetails(ev)
                                ensureSelectedEventVisibleWithoutJump()
                            }
                        }
                    }
                }
                KeyEvent.KEYCODE_DPAD_DOWN -> {
                    when (activeGuidePane) {
                        GuidePane.CATEGORIES -> {
                            if (guideCategories.isNotEmpty()) {
                                selectedGuideCategoryIndex = (selectedGuideCategoryIndex + 1).coerceAtMost(guideCategories.lastIndex)
                                val selectedItem = guideCategories[selectedGuideCategoryIndex]
                                selectedGuideCategoryId = selectedItem.id
                                guideCategoryAdapter.setSelectedCategory(selectedItem.id)
                                guideCategoriesRecycler.scrollToPosition(selectedGuideCategoryIndex)
                            }
                        }
                        GuidePane.CHANNELS -> {
                            if (guideChannels.isNotEmpty()) {
                                val step = getGuideScrollStep(event, 1)
                                // The index is clamped to the last channel so a multi-row step
                                // cannot overrun the list.
                                selectedGuideChannelIndex = (selectedGuideChannelIndex + step).coerceAtMost(guideChannels.lastIndex)
                                requestGuideEvents(guideChannels[selectedGuideChannelIndex], false)
                                guideChannelsRecycler.scrollToPosition(selectedGuideChannelIndex)
                            }
                        }
                        GuidePane.EVENTS -> {
                            if (guideEvents.isNotEmpty()) {
                                selectedGuideEventIndex = (selectedGuideEventIndex + 1).coerceAtMost(guideEvents.lastIndex)
                                val ev = guideEvents[selectedGuideEventIndex]
                                guideEventAdapter.setSelectedEvent(ev.start)
                                updateGuideDetails(ev)
                                ensureSelectedEventVisibleWithoutJump()
                            }
                        }
                    }
                }
                else -> {}
            }
            return true
        }

        if (vodMenuOverlay.visibility == View.VISIBLE && vodKey) {
            // All releases are swallowed while the menu is open. Releasing center also ends
            // suppressMenuCenterUntilKeyUp, so the next center press is handled normally.
            if (event.action == KeyEvent.ACTION_UP) {
                if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER) {
                    suppressMenuCenterUntilKeyUp = false
                }
                return true
            }
            if (event.action == KeyEvent.ACTION_DOWN) {
                // Only key presses go to the menu handler, and its result decides whether the key
                // is consumed.
                return handleVodMenuKeyDown(keyCode)
            }
            return true
        }

        // DOWN during VOD playback opens the audio menu instead of its default handling. This
        // fires only on ACTION_DOWN and only while the VOD menu is hidden.
        if ((isVodPlayback || isM3uVodFile) && vodMenuOverlay.visibility != View.VISIBLE &&
            event.action == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_DPAD_DOWN
        ) {
            openVodAudioQuickMenu()
            return true
        }
        // Archive playback gets its own audio menu. When isVodPlayback is true the VOD branch
        // above takes precedence, and when only isM3uVodFile is true that branch has already
        // returned.
        if (!isVodPlayback && isArchivePlayback && vodMenuOverlay.visibility != View.VISIBLE &&
            event.action == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_DPAD_DOWN
        ) {
            openArchiveAudioMenu()
            return true
        }
        return super.dispatchKeyEvent(event)
    }
}
