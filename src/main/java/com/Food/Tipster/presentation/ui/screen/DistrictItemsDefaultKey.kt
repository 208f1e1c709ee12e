/*
 * A key function that returns null for any item it is given.
 */
package com.Food.Tipster.presentation.ui.screen

object DistrictItemsDefaultKey : (Any?) -> Any? {
    override fun invoke(item: Any?): Any? = null
}
