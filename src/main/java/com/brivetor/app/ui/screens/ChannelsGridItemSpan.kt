/*
 * Adapts a per-item span function to the index-based form a lazy grid uses: the channel at the
 * index is looked up and passed on with the span scope.
 */
package com.brivetor.app.ui.screens

import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope
import com.brivetor.app.ui.components.Channel

class ChannelsGridItemSpan(
    private val span: Function2<LazyGridItemSpanScope, Any?, GridItemSpan>,
    private val items: List<Channel>
) : Function2<LazyGridItemSpanScope, Int, GridItemSpan> {
    /**
     * The scope is forwarded unchanged, so the wrapped function can read line data such as
     * maxLineSpan.
     */
    override fun invoke(scope: LazyGridItemSpanScope, index: Int): GridItemSpan = span(
        scope,
        items[index]
    )

}
