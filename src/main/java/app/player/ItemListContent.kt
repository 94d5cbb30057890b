/*
 * Item lambda for a lazy list of streams. For each index it emits one
 * PlayerKeyActions.StreamListItem with the entry at that index, the ChannelRow found in itemsByKey
 * under the entry's id, and a flag that is true only when index + 1 equals itemCount.
 */
package app.player

import app.model.ChannelRow
import app.model.StreamInfo

/**
 * Item content for a lazy list of streams.
 */
class ItemListContent(val items: List<*>, val itemsByKey: Map<*, *>, val itemCount: Int) :
    kotlin.jvm.internal.m_2(4), B3.p_2 {
    override fun c(o: Any?, o1: Any?, o2: Any?, o3: Any?): Any? {
        val scope = o as androidx.compose.foundation.lazy.a_2
        val index = (o1 as Number).toInt()
        val composer = o2 as L.q_2
        val changed = (o3 as Number).toInt()
        // dirty merges the scope and index change bits into changed. The body is skipped only when
        // the masked result equals 146 and composer.C() is true.
        val dirty = if ((changed and 6) == 0) {
            (if (composer.f(scope)) 4 else 2) or changed
        } else {
            changed
        }
        if (((if ((changed and 0x30) == 0) dirty or (if (composer.d(index)) 32 else 16) else dirty) and 0x93) == 146 &&
            composer.C()
        ) {
            composer.P()
        } else {
            // The element at index must be a StreamInfo or the cast throws. A key missing from
            // itemsByKey yields null, which matches the ChannelRow? parameter.
            val entry = items.get(index) as StreamInfo
            composer.V(1329880487)
            val key = entry.id
            PlayerKeyActions.StreamListItem(
                entry,
                itemsByKey.get(key) as ChannelRow?,
                itemCount == index + 1,
                composer,
                0
            )
            // This p(false) pairs with the V call above, so the two must stay together around the
            // item.
            composer.p(false)
        }
        return n3.r_2.a
    }
}
