/*
 * Callback run when the button reaches the error state. It shows the error icon if one is set,
 * otherwise the error text. It then clears morphingInProgress, records ERROR and asks the state
 * manager to check the owner.
 */
package com.fentafen.AtHome_1040EZ.widget;

/**
 * callback for error state.
 */
class ErrorStateAction implements ButtonStateCallback {
    private final CircularProgressButton ownerClass;

    ErrorStateAction(CircularProgressButton ownerClass) {
        this.ownerClass = ownerClass;
    }

    @Override
    public void run() {
        // An icon value of 0 means no icon, so the error text is shown instead.
        if (ownerClass.errorIcon != 0) {
            ownerClass.setText(null);
            ownerClass.setIcon(ownerClass.errorIcon);
        } else {
            ownerClass.setText(ownerClass.errorText);
        }
        ownerClass.morphingInProgress = false;
        ownerClass.state = ButtonState.ERROR;
        ownerClass.stateManager.checkState(ownerClass);
    }
}
