/*
 * An Extras whose get returns null for every key, whatever its type.
 */
package app.extras

object EmptyExtras : app.extras.Extras() {
    override fun <T : Any?> get(key: app.extras.ExtrasKey<T>): T? = null
}
