/*
 * Suspends while handing the string to the action and returns its result.
 */
package app.home2

suspend fun <T> delegateInvoke(action: suspend (String) -> T, argument: String): T {
    return action.invoke(argument)
}
