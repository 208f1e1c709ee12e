package com.Food.Tipster.presentation.ui.screen

/**
 * Default key function for lazy items; gives no key for any item.
 */
private object DefaultItemKey : (Any?) -> Nothing? {
    /**
     * The Nothing? return type allows only null, whatever the argument.
     */
    override fun invoke(value: Any?): Nothing? = null
}
