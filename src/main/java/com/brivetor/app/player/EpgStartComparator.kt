/*
 * Orders EPG events by start, earliest first.
 */
package com.brivetor.app.player

import com.brivetor.app.db.EpgEntity

class EpgStartComparator : Comparator<EpgEntity> {
    override fun compare(a: EpgEntity, b: EpgEntity): Int = compareValues(a.start, b.start)
}
