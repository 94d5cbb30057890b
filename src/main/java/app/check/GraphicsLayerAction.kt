/*
 * Takes a layer scope and writes the current number from alphaState to it as a float. Id 5 writes
 * 1 minus the number through b, ids 3, 4 and 6 write it through b, and every other id writes it to
 * both g and h.
 */
package app.check

// Applies scale or alpha from [alphaState] to a graphics layer, depending on [id].
class GraphicsLayerAction(
    val alphaState: L.Z0_2<out Number>,
    val id: Int
) : (Any) -> Unit {

    override fun invoke(graphicsScope: Any) {
        val scope = graphicsScope as e0.M_2
        when (id) {
            0, 1, 2, 7, 8, 9 -> {
                val state = alphaState
                scope.g(state.value.toFloat())
                scope.h(state.value.toFloat())
            }
            3, 4, 6 -> {
                scope.b(alphaState.value.toFloat())
            }
            5 -> {
                // For example, a state value of 0.25 gives 0.75.
                scope.b(1.0f - alphaState.value.toFloat())
            }
            else -> {
                val state = alphaState
                scope.g(state.value.toFloat())
                scope.h(state.value.toFloat())
            }
        }
    }
}
