/*
 * Adapts a per-item content-type function to lookup by index into items.
 */
package com.Food.Tipster.presentation.ui.screen

class GridItemContentTypeLookup(
    private val contentType: (String) -> Any?,
    private val items: List<String>
): (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
