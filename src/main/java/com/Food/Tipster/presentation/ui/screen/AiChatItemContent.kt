/*
 * Lazy-list row content: takes the item at the index and hands it, with the shared restaurantId
 * state, to AiChats.
 */
package com.Food.Tipster.presentation.ui.screen

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import com.Food.Tipster.presentation.viewmodel.AiChatModel

private class AiChatItemContent(
    private val items: List<Any?>,
    private val restaurantId: MutableState<String>
) : @Composable (LazyItemScope, Int) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope, index: Int) {
        val item = items[index]
        // Each item must be an AiChatModel, or this cast throws.
        AiChats(item as AiChatModel, restaurantId)
    }
}
