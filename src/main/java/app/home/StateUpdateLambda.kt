/*
 * Two-argument callback that writes one shared state value. Kind 0 stores both strings as a pair.
 * Other kinds set the flag true once the second argument is positive.
 */
package app.home

internal class StateUpdateLambda(
    private val kind: Int,
    private val state: L.c0_2<Any?>
) : (Any?, Any?) -> Unit {
    override fun invoke(first: Any?, second: Any?) {
        when (this.kind) {
            0 -> {
                val key = first as String
                val url = second as String
                this.state.value = Pair(key, url)
            }
            else -> {
                if ((second as Float) > 0.0f && !(this.state.value as Boolean)) {
                    this.state.value = true
                }
            }
        }
    }
}
