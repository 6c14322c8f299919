package com.fentafen.AtHome_1040EZ.widget;

/**
 * represent states of the button.
 */
enum ButtonState {
    /**
     * Each state is set by its matching action. IDLE is set by both the idle and reset actions.
     */
    PROGRESS,
    IDLE,
    COMPLETE,
    ERROR
}
