package app.focus

import kotlin.math.max
import ui.FocusModifier
import util.focusModifier

object FocusOrderComparator : Comparator<FocusTarget> {
    override fun compare(targetA: FocusTarget, targetB: FocusTarget): Int {
        // If one of the targets is not Focusable, compare Focusable to non-focusable children.
        if (!targetA.isFocusable) return if (targetB.isFocusable) 1 else 0 else if (!targetB.isFocusable) return -1
        // If both the nodes are Focusable, do a tree traversal and compare them using Focus
        // Order. Find the focus modifier of each of the nodes in the hierarchy.
        val focusModifierA = targetA.focusModifier
        val focusModifierB = targetB.focusModifier

        if (focusModifierA == focusModifierB)  return 0

        // Create a list of parents for focusA.
        var focusModifier: FocusModifier? = focusModifierA
        var aSize = 0
        var aParents = arrayOfNulls<FocusModifier>(16)

        while (focusModifier != null) {
            if (aParents.size < aSize + 1) {
                // Grow by doubling, e.g. a full 16-slot array becomes 32 slots.
                aParents = aParents.copyOf(max(aSize + 1, aParents.size * 2))
            }
            if (aSize != 0) {
                // Shift existing entries right so each parent is prepended, leaving the chain
                // ordered root-first at index 0.
                aParents.copyInto(aParents, destinationOffset = 1, 0, aSize)
            }
            aParents[0] = focusModifier
            aSize++
            focusModifier = focusModifier.parent
        }

        // Create a list of parents for focusB.
        focusModifier = focusModifierB
        var bSize = 0
        var bParents = arrayOfNulls<FocusModifier>(16)
        while (focusModifier != null) {
            if (bParents.size < bSize + 1) {
                bParents = bParents.copyOf(max(bSize + 1, bParents.size * 2))
            }
            if (bSize != 0) {
                bParents.copyInto(bParents, destinationOffset = 1, 0, bSize)
            }
            bParents[0] = focusModifier
            bSize++
            focusModifier = focusModifier.parent
        }

        // We found the hierarchies for both modifiers. Find the first common ancestor.
        for (index in 0..minOf(aSize - 1, bSize - 1)) {
            // Both chains start at the root, so the first mismatch is a pair of siblings under the
            // common ancestor, ordered by their order.
            if (aParents[index] != bParents[index]) {
                return aParents[index]!!.order.compareTo(bParents[index]!!.order)
            }
        }

        // Reached when one modifier is an ancestor of the other, since every compared index
        // matched.
        error("Could not find a common ancestor between the two FocusModifiers.")
    }
}
