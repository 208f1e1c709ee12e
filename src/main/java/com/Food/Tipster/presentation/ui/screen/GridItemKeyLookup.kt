/*
 * Maps a grid index to its item's key through key(items[index]).
 */
package com.Food.Tipster.presentation.ui.screen

class GridItemKeyLookup(
    private val key: (String) -> Any,
    private val items: List<String>
): (Int)-> Any{
    override fun invoke(index: Int): Any = key(items[index])
}
