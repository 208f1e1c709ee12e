/*
 * Turns a per-item span function into the index-based form that a lazy grid's span callback takes,
 * passing the scope through unchanged. An index outside items throws IndexOutOfBoundsException.
 */
package com.Food.Tipster.presentation.ui.screen

import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope

class GridItemSpanLookup(
    private val span: (LazyGridItemSpanScope,String) -> GridItemSpan,
    private val items: List<String>
): (LazyGridItemSpanScope, Int) -> GridItemSpan {
    override fun invoke(scope: LazyGridItemSpanScope, index: Int): GridItemSpan
            = span(scope, items[index])
}
