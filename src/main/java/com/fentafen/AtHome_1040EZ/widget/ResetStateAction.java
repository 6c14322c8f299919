/*
 * Callback that returns the button to idle. It removes any icon and restores the idle text. It
 * then clears morphingInProgress, records IDLE and asks the state manager to check the owner.
 */
package com.fentafen.AtHome_1040EZ.widget;

/**
 * callback for resetting to idle state.
 */
class ResetStateAction implements ButtonStateCallback {
    private final CircularProgressButton ownerClass;

    ResetStateAction(CircularProgressButton ownerClass) {
        this.ownerClass = ownerClass;
    }

    @Override
    public void run() {
        ownerClass.removeIcon();
        ownerClass.setText(ownerClass.idleText);
        ownerClass.morphingInProgress = false;
        ownerClass.state = ButtonState.IDLE;
        ownerClass.stateManager.checkState(ownerClass);
    }
}
