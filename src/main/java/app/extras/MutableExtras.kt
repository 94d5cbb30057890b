/*
 * Writable Extras that starts from a copy of initialExtras' entries.
 */
package app.extras

class MutableExtras(initialExtras: app.extras.Extras = EmptyExtras) : app.extras.Extras() {
    init {
        map.putAll(initialExtras.map)
    }

    override fun <T : Any?> get(key: app.extras.ExtrasKey<T>): T? {
        // Entries stored by put match their key's type, so they cast back.
        @Suppress("UNCHECKED_CAST")
        return map[key] as T?
    }

    fun <T : Any?> put(key: app.extras.ExtrasKey<T>, value: T) {
        map[key] = value
    }
}
