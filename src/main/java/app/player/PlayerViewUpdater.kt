/*
 * Acts as a PlayerView update callback that applies the player, resize mode and caption styling,
 * changing only what differs. One-element arrays work as mutable boxes shared with the caller, so
 * the last attached player version and the last applied caption style persist between calls.
 * Nothing happens while the first-setup flag is set.
 */
package app.player

import android.graphics.Color
import android.graphics.Typeface
import androidx.media3.common.util.UnstableApi
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.ui.CaptionStyleCompat
import androidx.media3.ui.PlayerView
import androidx.media3.ui.SubtitleView
import app.ui.screen.disableFocusRecursively

/**
 * Implements (PlayerView) -> Unit, so an instance can be passed wherever a view-update lambda is
 * expected.
 */
@OptIn(UnstableApi::class)
internal class PlayerViewUpdater(
    private val isFirstSetup: BooleanArray,
    private val player: ExoPlayer,
    private val lastAttachedVersion: IntArray,
    private val playerInstanceVersion: Int,
    private val resizeMode: Int,
    private val lastCaptionStyle: Array<CaptionStyle?>,
    private val captionStyle: CaptionStyle
) : (PlayerView) -> Unit {

    override fun invoke(view: PlayerView) {
        if (isFirstSetup[0]) return

        disableFocusRecursively(view)
        // This is an identity check, so a distinct player object is attached even if it compares
        // equal.
        if (view.player !== player) {
            view.player = player
        }
        // A new player instance forces the view to re-attach
        if (lastAttachedVersion[0] != playerInstanceVersion) {
            lastAttachedVersion[0] = playerInstanceVersion
            // Clearing the player and setting it again makes the view detach and rebind, even
            // though the same reference is already set.
            view.player = null
            view.player = player
        }
        if (view.resizeMode != resizeMode) {
            view.resizeMode = resizeMode
        }
        // When the subtitle view is null, styling is skipped and lastCaptionStyle stays unchanged,
        // so the next call tries again.
        if (lastCaptionStyle[0] != captionStyle) {
            val subtitleView = view.subtitleView
            if (subtitleView != null) {
                subtitleView.setViewType(SubtitleView.VIEW_TYPE_CANVAS)
                // Styles and font sizes embedded in the stream are ignored, so the configured
                // caption style always applies.
                subtitleView.setApplyEmbeddedStyles(false)
                subtitleView.setApplyEmbeddedFontSizes(false)
                subtitleView.setFractionalTextSize(captionStyle.textSize)
                subtitleView.setBottomPaddingFraction(captionStyle.bottomPadding)
                // Opacity is a percentage mapped onto the alpha byte of the text colour
                val alpha = captionStyle.opacity.coerceIn(0, 100) * 255 / 100
                // Keeps the RGB of textColor and replaces its alpha. For example, opacity 50 gives
                // 50*255/100 = 127 (0x7F), so 0xFFFFFFFF becomes 0x7FFFFFFF.
                val foreground = (0xFFFFFF and captionStyle.textColor) or (alpha shl 24)
                val typeface = if (captionStyle.bold) Typeface.DEFAULT_BOLD else Typeface.DEFAULT
                val edgeType = if (captionStyle.outline) {
                    CaptionStyleCompat.EDGE_TYPE_OUTLINE
                } else {
                    CaptionStyleCompat.EDGE_TYPE_NONE
                }
                // Background and window are transparent. Black is the edge colour and only shows
                // when the outline edge type is chosen.
                subtitleView.setStyle(
                    CaptionStyleCompat(
                        foreground,
                        Color.TRANSPARENT,
                        Color.TRANSPARENT,
                        edgeType,
                        Color.BLACK,
                        typeface
                    )
                )
                lastCaptionStyle[0] = captionStyle
            }
        }
    }
}
