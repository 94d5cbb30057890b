/*
 * Keeps a single list that serves two roles. As a kotlin.collections.Grouping, it feeds operations
 * such as eachCount with keys taken from channels or recording entities. As an array-backed binary
 * heap of Ints, it supports adding values and removing the root. insert sifts a new value up past
 * smaller parents, and removeMin takes off every copy of the root value and sifts each replacement
 * down, so the root holds the largest stored value. The no-argument constructor starts an empty
 * mutable list for heap use; the other constructor builds the list from a type table.
 */
package app.catchup

import app.catalog.Channel
import app.recording.RecordingStorage
import com.brivetor.app.data.local.entity.RecordingEntity
import k4.Q_2
import k4.X_2

internal class MinHeap(
    private val heap: List<Any?>,
    private val variant: Int,
) : Grouping<Any?, Any?> {
    constructor(typeTable: X_2) : this(
        heap =
            run {
                var types = typeTable.i
                // Types from the first nullable index onwards are rebuilt as nullable.
                if ((typeTable.h and 1) == 1) {
                    val firstNonNullableType = typeTable.j
                    types =
                        types.mapIndexed { i, type ->
                            if (i >= firstNonNullableType) {
                                val builder = Q_2.q(type as Q_2)
                                builder.j = builder.j or 2
                                builder.l = true
                                val nullableType = builder.h()
                                if (!nullableType.isInitialized()) {
                                    // If any rebuilt element reports that it is not initialized,
                                    // the whole construction throws.
                                    throw C0.e_2(9)
                                }
                                nullableType
                            } else {
                                type
                            }
                        }
                }
                types
            },
        variant = 4,
    ) {
    }

    /**
     * An empty mutable list for heap use; insert and removeMin cast the list to MutableList, so
     * they rely on this constructor or on a mutable list passed in.
     */
    constructor() : this(heap = mutableListOf(), variant = 1) {
    }

    override fun sourceIterator(): Iterator<Any?> = heap.iterator()

    /**
     * Variant 0 groups channels by category id and name together; every other variant treats the
     * elements as recording entities.
     */
    override fun keyOf(element: Any?): Any? =
        when (variant) {
            0 -> {
                val channel = element as Channel
                Pair(channel.categoryId, channel.name)
            }
            else -> {
                val entity = element as RecordingEntity
                RecordingStorage.recordingCategory(entity)
            }
        }

    fun insert(element: Int) {
        val heap = this.heap as MutableList<Any?>
        // Only the root and the last slot are checked, so a value equal to either is not added
        // again, while other repeated values are.
        if (heap.isEmpty() || (heap[0] != element && heap[heap.size - 1] != element)) {
            var nodeIndex = heap.size
            heap.add(element)
            // Sift-up example: inserting 7 into [5, 3] places 7 at index 2, moves parent 5 down
            // into that slot and ends with [7, 3, 5].
            while (nodeIndex > 0) {
                val parentIndex = (nodeIndex - 1) / 2
                val parentElement = heap[parentIndex] as Int
                if (element > parentElement) {
                    heap[nodeIndex] = parentElement
                    nodeIndex = parentIndex
                } else {
                    break
                }
            }
            heap[nodeIndex] = element
        }
    }

    fun removeMin(): Int {
        val heap = this.heap as MutableList<Any?>
        // Throws IllegalStateException when the heap is empty.
        check(heap.size > 0) { "Set is empty" }
        val min = heap[0] as Int
        // Repeats while the root still equals the removed value, so every copy of it leaves in one
        // call.
        while (heap.isNotEmpty() && heap[0] == min) {
            heap[0] = heap.last()
            heap.removeAt(heap.size - 1)
            val currentSize = heap.size
            // Sift the moved element down until both children are not larger.
            val half = heap.size ushr 1
            var nodeIndex = 0
            while (nodeIndex < half) {
                val nodeElement = heap[nodeIndex] as Int
                val rightChildIndex = 2 * (nodeIndex + 1)
                val leftChildIndex = rightChildIndex - 1

                val leftChildElement = heap[leftChildIndex] as Int
                if (rightChildIndex < currentSize) {
                    val rightChildElement = heap[rightChildIndex] as Int
                    // When the right child is larger, it is the only candidate; if even it does
                    // not exceed the node, the smaller left child cannot either, so the loop
                    // stops.
                    if (rightChildElement > leftChildElement) {
                        if (rightChildElement > nodeElement) {
                            heap[nodeIndex] = rightChildElement
                            heap[rightChildIndex] = nodeElement
                            nodeIndex = rightChildIndex
                            continue
                        }
                        break
                    }
                }

                if (leftChildElement > nodeElement) {
                    heap[nodeIndex] = leftChildElement
                    heap[leftChildIndex] = nodeElement
                    nodeIndex = leftChildIndex
                } else {
                    break
                }
            }
        }
        // Trace for [7, 3, 5]: 5 moves to the root, the tail is dropped to give [5, 3], 5 stays
        // above 3, and 7 is returned.
        return min
    }

    /**
     * The cast works only on lists built from a type table; the Int elements added by insert throw
     * ClassCastException here.
     */
    fun getTypeAt(index: Int): Q_2 = heap[index] as Q_2
}
