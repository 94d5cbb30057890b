/*
 * Applies entry to the focus-properties receiver through c. Variant 0 passes entry even when it is
 * null, while any other variant skips the call when entry is null.
 */
package app.home

class FocusPropertiesLambda(
    private val entry: c0.p_2?,
    private val variant: Int,
) : (Any?) -> Any? {

    override fun invoke(arg0: Any?): Any? {
        val `$this$focusProperties` = arg0 as c0.k_2
        when (variant) {
            0 -> `$this$focusProperties`.c(entry)
            else -> {
                entry?.let { `$this$focusProperties`.c(it) }
            }
        }
        return Unit
    }
}
