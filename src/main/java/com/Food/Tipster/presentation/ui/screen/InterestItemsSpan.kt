/*
 * Turns an item-based grid span function into the index-based form a lazy grid uses. It passes the
 * span scope through unchanged, together with items[index].
 */
package com.Food.Tipster.presentation.ui.screen

import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope

class InterestItemsSpan(
    private val span: (LazyGridItemSpanScope, Any?) -> GridItemSpan,
    private val items: List<Any?>,
) : (LazyGridItemSpanScope, Int) -> GridItemSpan {
    override fun invoke(scope: LazyGridItemSpanScope, index: Int): GridItemSpan {
        // An index outside the items list throws here instead of producing a span.
        return span(scope, items[index])
    }
}
