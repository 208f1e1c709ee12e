package com.Food.Tipster.presentation.ui.screen

/**
 * Steps of the AI search conversation.
 */
enum class WorkflowStep {
    WELCOME,
    USER_QUERY,
    EXACT_MATCH_FOUND,
    NO_EXACT_MATCH,
    ENHANCED_RESULTS,
    SHOW_MAP_PROMPT
}
