/*
 * Wraps a tile mark in a modifier element: create builds a new MarkNode from it, update writes it
 * into an existing node, and equality and hashing depend on the mark alone.
 */
package com.brivetor.app.presentation.screens.streaming

import tiles.TileMark

import marking.MarkNode

import uinode.ModifierNodeElement

/** Modifier element that attaches a [MarkNode] holding the tile's [mark]. */
private class TileAttachedElement(
    val mark: TileMark,
) : ModifierNodeElement<MarkNode>() {
    override fun create() = MarkNode(mark)

    override fun update(node: MarkNode) {
        node.mark = mark
    }

    /**
     * Two elements with equal marks compare equal, even when they are different instances.
     */
    override fun equals(other: Any?): Boolean =
        this === other || (other is TileAttachedElement && mark == other.mark)

    override fun hashCode(): Int = mark.hashCode()

    override fun toString(): String = "TileAttachedElement(mark=$mark)"
}
