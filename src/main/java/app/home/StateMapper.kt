/*
 * One-argument callback that updates two shared state values, with the behaviour chosen by kind.
 * Kind 0 stores an incoming URL under a condition from HomeLook. Kind 2 filters typed text to
 * digits and clears the second flag. Every other kind maps the argument's type onto the first
 * value and adjusts the second flag.
 */
package app.home

import app.prefs.HomeLook

internal class StateMapper(
    private val kind: Int,
    private val primaryState: L.c0_2<Any?>,
    private val secondaryState: L.c0_2<Any?>
) : (Any?) -> Unit {
    override fun invoke(first: Any?) {
        when (this.kind) {
            0 -> {
                val url = first as String
                // The URL replaces the second value when alwaysReplaceUrl is set or nothing is
                // stored yet. Otherwise the first stored URL is kept.
                if ((this.primaryState.value as HomeLook).alwaysReplaceUrl || this.secondaryState.value == null) {
                    this.secondaryState.value = url
                }
            }
            1 -> {
                // The second flag is cleared after the L1.e_2 check, so a true first value always
                // leaves the second false.
                this.primaryState.value = first is L1.g_2
                if (first is L1.e_2) {
                    this.secondaryState.value = true
                }
                if (this.primaryState.value as Boolean) {
                    this.secondaryState.value = false
                }
            }
            2 -> {
                val newValue = first as String
                // Keep only the digits, at most four of them
                val builder = StringBuilder()
                for (ch in newValue) {
                    if (Character.isDigit(ch)) {
                        builder.append(ch)
                    }
                }
                // Input "12a34-5" becomes "12345", which is passed to Q4.j_2.x1 together with 4.
                this.primaryState.value = Q4.j_2.x1(4, builder.toString())
                this.secondaryState.value = false
            }
            // Kind 3 and every unlisted kind run the same logic as kind 1.
            3 -> {
                this.primaryState.value = first is L1.g_2
                if (first is L1.e_2) {
                    this.secondaryState.value = true
                }
                if (this.primaryState.value as Boolean) {
                    this.secondaryState.value = false
                }
            }
            else -> {
                this.primaryState.value = first is L1.g_2
                if (first is L1.e_2) {
                    this.secondaryState.value = true
                }
                if (this.primaryState.value as Boolean) {
                    this.secondaryState.value = false
                }
            }
        }
    }
}
