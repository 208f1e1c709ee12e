/*
 * Maps an index to the key that key gives for the item at that index in items.
 */
package com.Food.Tipster.presentation.ui.screen

private class ItemKeyAt(
    private val key: (Any?) -> Any?,
    private val items: List<Any?>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        val item = items[index]
        return key(item)
    }
}
