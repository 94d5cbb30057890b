package app.player2

import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.unit.dp

internal class IconDrawer(
    private val color: Color,
    private val alpha: Float,
) : Function1<DrawScope, Unit> {
    /**
     * Horizontal slider: a track of strokeWidth height, vertically centred. Example: height 40 px
     * and a 16 px stroke give halfWidth 12, so the track spans y 12 to 28.
     */
    override fun invoke(drawScope: DrawScope) {
        val d = drawScope
        val strokeWidth = with(d) { 8.dp.toPx() }
        val width = d.size.height - strokeWidth
        val halfWidth = width / 2
        val halfStroke = strokeWidth / 2
        val cornerRadius = CornerRadius(halfStroke, halfStroke)
        val base = Color.White
        d.drawRoundRect(
            color = base.copy(alpha = 0.12f),
            topLeft = Offset(0f, halfWidth),
            size = Size(d.size.width, strokeWidth),
            cornerRadius = cornerRadius,
        )
        // Fill length along x: width 300 px and alpha 0.4 fill 120 px.
        val fillHeight = d.size.width * alpha
        val c = color
        // A zero or negative fill draws no bar; the thumb is still drawn.
        if (fillHeight > 0f) {
            val colors = arrayOf(c, c.copy(alpha = 0.8f))
            d.drawRoundRect(
                brush = Brush.horizontalGradient(listOf(*colors)),
                topLeft = Offset(0f, halfWidth),
                size = Size(fillHeight, strokeWidth),
                cornerRadius = cornerRadius,
            )
        }
        // The min/max on the bounds keeps lower ≤ upper, since coerceIn throws otherwise. With
        // width 300 and radius 9, x stays in 9..291. With width 10, both bounds are 5.
        val thumbRadius = with(d) { 4.5.dp.toPx() }
        // Keep the thumb inside the track, even when the track is narrower than the thumb.
        val center = Offset(
            fillHeight.coerceIn(
                thumbRadius.coerceAtMost(d.size.width / 2),
                (d.size.width - thumbRadius).coerceAtLeast(d.size.width / 2),
            ),
            d.size.height / 2,
        )
        // The halos are drawn largest first so each smaller circle covers the previous one, and
        // the white core ends on top.
        d.drawCircle(c.copy(alpha = 0.12f), with(d) { 10.dp.toPx() }, center)
        d.drawCircle(c.copy(alpha = 0.3f), with(d) { 7.dp.toPx() }, center)
        d.drawCircle(c, with(d) { 5.5.dp.toPx() }, center)
        d.drawCircle(base, thumbRadius, center)
    }
}
