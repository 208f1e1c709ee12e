/*
 * Maps a list index to the key that the given function computes for items[index].
 */
package com.Food.Tipster.presentation.ui.screen

class InterestItemsKey(
    private val key: (Any?) -> Any,
    private val items: List<Any?>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any {
        return key(items[index])
    }
}
