/*
 * Pushes player, aspect, resize mode and caption settings into a PlayerView as an update callback.
 * Single-element arrays serve as mutable cells shared with the caller: initialized gates the whole
 * update, and lastAspect and styleArray hold what was last applied, so the aspect and the caption
 * style are reapplied only when they change. The class itself never writes initialized.
 */
package app.player2

import android.graphics.Typeface
import android.view.View
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.ui.CaptionStyleCompat
import androidx.media3.ui.PlayerView
import app.util.MathUtils
import app.views.disableFocusRecursively

private class PlayerViewUpdater(
    private val initialized: BooleanArray,
    private val player: ExoPlayer,
    private val lastAspect: IntArray,
    private val aspect: Int,
    private val resizeMode: Int,
    private val hideCaptions: Boolean,
    private val styleArray: Array<SubtitleAppearance?>,
    private val captionStyle: SubtitleAppearance
) : (PlayerView) -> Unit {
    override fun invoke(view: PlayerView) {
        if (!initialized[0]) {
            disableFocusRecursively(view)
            if (view.player !== player) {
                view.player = player
            }
            if (lastAspect[0] != aspect) {
                lastAspect[0] = aspect
                MathUtils.applyAspect(view, player)
            }
            if (view.resizeMode != resizeMode) {
                view.resizeMode = resizeMode
            }
            view.subtitleView?.visibility = if (hideCaptions) View.GONE else View.VISIBLE
            if (styleArray[0] != captionStyle) {
                view.subtitleView?.let { subtitleView ->
                    subtitleView.setApplyEmbeddedStyles(false)
                    subtitleView.setApplyEmbeddedFontSizes(false)
                    subtitleView.setFractionalTextSize(captionStyle.size)
                    subtitleView.setBottomPaddingFraction(captionStyle.bottomOffset)
                    // Opacity is a percentage, mapped onto the alpha byte of the text color
                    val opacityAlpha = MathUtils.clamp(captionStyle.opacity, 0, 100) * 255 / 100
                    // For example, opacity 50 gives 50 * 255 / 100 = 127 (0x7F), and color
                    // 0xFFFF0000 masked to 0xFF0000 yields 0x7FFF0000.
                    val foregroundColor = (opacityAlpha shl 24) or (captionStyle.color and 0x00FFFFFF)
                    val typeface = if (captionStyle.bold) Typeface.DEFAULT_BOLD else Typeface.DEFAULT
                    // Background and window colors are 0, so fully transparent; the opaque black
                    // edge color shows only when outline is on.
                    subtitleView.setStyle(
                        CaptionStyleCompat(
                            foregroundColor,
                            0,
                            0,
                            if (captionStyle.outline) CaptionStyleCompat.EDGE_TYPE_OUTLINE else CaptionStyleCompat.EDGE_TYPE_NONE,
                            0xFF000000.toInt(),
                            typeface
                        )
                    )
                    // This is recorded only inside the let, so if there is no subtitle view the
                    // style stays pending for a later pass.
                    styleArray[0] = captionStyle
                }
            }
        }
    }
}
