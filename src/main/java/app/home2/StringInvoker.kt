/*
 * Calls the stored suspend action with the stored string and returns its result.
 */
package app.home2

class StringInvoker(
    private val action: suspend (String) -> Any?,
    private val value: String,
) {
    suspend fun run(): Any? = action(value)
}
