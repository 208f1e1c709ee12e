package com.Food.Tipster.presentation.ui.screen

/**
 * Gives null for every argument; the argument is never read.
 */
object NullItemKey: (Any?) -> Nothing? {
    override fun invoke(p1: Any?): Nothing? {
        return null
    }
}
