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
    private val fraction: Float,
) : Function1<DrawScope, Unit> {
    /**
     * Horizontal slider: a track of strokeWidth height, vertically centred. Example: height 40 px
     * and a 16 px stroke give trackTop 12, so the track spans y 12 to 28.
     */
    override fun invoke(drawScope: DrawScope) {
        val strokeWidth = with(drawScope) { 8.dp.toPx() }
        val spareHeight = drawScope.size.height - strokeWidth
        val trackTop = spareHeight / 2
        val halfStroke = strokeWidth / 2
        val cornerRadius = CornerRadius(halfStroke, halfStroke)
        val base = Color.White
        drawScope.drawRoundRect(
            color = base.copy(alpha = 0.12f),
            topLeft = Offset(0f, trackTop),
            size = Size(drawScope.size.width, strokeWidth),
            cornerRadius = cornerRadius,
        )
        // Fill length along x: width 300 px and fraction 0.4 fill 120 px.
        val fillWidth = drawScope.size.width * fraction
        // A zero or negative fill draws no bar; the thumb is still drawn.
        if (fillWidth > 0f) {
            val colors = arrayOf(color, color.copy(alpha = 0.8f))
            drawScope.drawRoundRect(
                brush = Brush.horizontalGradient(listOf(*colors)),
                topLeft = Offset(0f, trackTop),
                size = Size(fillWidth, strokeWidth),
                cornerRadius = cornerRadius,
            )
        }
        // The min/max on the bounds keeps lower ≤ upper, since coerceIn throws otherwise. With
        // width 300 and radius 9, x stays in 9..291. With width 10, both bounds are 5.
        val thumbRadius = with(drawScope) { 4.5.dp.toPx() }
        // Keep the thumb inside the track, even when the track is narrower than the thumb.
        val center = Offset(
            fillWidth.coerceIn(
                thumbRadius.coerceAtMost(drawScope.size.width / 2),
                (drawScope.size.width - thumbRadius).coerceAtLeast(drawScope.size.width / 2),
            ),
            drawScope.size.height / 2,
        )
        // The halos are drawn largest first so each smaller circle covers the previous one, and
        // the white core ends on top.
        drawScope.drawCircle(color.copy(alpha = 0.12f), with(drawScope) { 10.dp.toPx() }, center)
        drawScope.drawCircle(color.copy(alpha = 0.3f), with(drawScope) { 7.dp.toPx() }, center)
        drawScope.drawCircle(color, with(drawScope) { 5.5.dp.toPx() }, center)
        drawScope.drawCircle(base, thumbRadius, center)
    }
}
