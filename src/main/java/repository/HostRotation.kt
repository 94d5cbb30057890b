package repository

import java.util.concurrent.ConcurrentHashMap

/**
 * Which of a playlist's provider addresses is in use. The playlist sync registers each playlist's
 * addresses under its name, and moves on to the next one when an address does not answer.
 */
class HostRotation {
    private val groups = ConcurrentHashMap<String, List<String>>()
    private val positions = ConcurrentHashMap<String, Int>()

    /** The addresses of [name]; a new list starts again at its first address. */
    fun registerGroup(name: String, hosts: Collection<String>) {
        if (groups.put(name, hosts.toList()) != hosts.toList()) positions.remove(name)
    }

    /** Moves [name] to its next address, back to the first after the last. */
    fun advance(name: String) {
        val size = groups[name]?.size ?: 0
        positions.compute(name) { _, position -> if (size == 0) 0 else ((position ?: 0) + 1) % size }
    }
}
