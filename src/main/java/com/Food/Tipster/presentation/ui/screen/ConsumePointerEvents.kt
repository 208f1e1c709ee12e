package com.Food.Tipster.presentation.ui.screen

import androidx.compose.ui.input.pointer.PointerInputEventHandler

// Swallows every pointer event so nothing underneath receives it.
internal val consumePointerEvents = PointerInputEventHandler {
    // The loop never ends on its own; only cancelling the pointer input coroutine stops it.
    awaitPointerEventScope {
        while (true) {
            val event = awaitPointerEvent()
            event.changes.forEach { it.consume() }
        }
    }
}
