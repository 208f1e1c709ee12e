/*
 * A key function that ignores its argument and always returns null.
 */
package com.Food.Tipster.presentation.ui.screen

object NullItemKey: (Any?) -> Nothing? {
    override fun invoke(item: Any?): Nothing? {
        return null
    }
}
