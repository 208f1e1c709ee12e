/*
 * Maps an index to the content type of the item at that index in items.
 */
package com.Food.Tipster.presentation.ui.screen

private class ItemContentTypeAt(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        val item = items[index]
        return contentType(item)
    }
}
