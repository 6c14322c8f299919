/*
 * Callback run once the morph into the progress state finishes. It clears morphingInProgress,
 * records PROGRESS and asks the state manager to check the owner. It leaves the text and icon
 * unchanged.
 */
package com.fentafen.AtHome_1040EZ.widget;

/**
 * callback for progress state.
 */
class ProgressStateAction implements ButtonStateCallback {
    private final CircularProgressButton ownerClass;

    ProgressStateAction(CircularProgressButton ownerClass) {
        this.ownerClass = ownerClass;
    }

    @Override
    public void run() {
        ownerClass.morphingInProgress = false;
        ownerClass.state = ButtonState.PROGRESS;
        ownerClass.stateManager.checkState(ownerClass);
    }
}
