/*
 * Callback run when the button reaches the complete state. It shows the complete icon if one is
 * set, otherwise the complete text. It then clears morphingInProgress, records COMPLETE and asks
 * the state manager to check the owner.
 */
package com.fentafen.AtHome_1040EZ.widget;

/**
 * callback for complete state.
 */
class CompleteStateAction implements ButtonStateCallback {
    private final CircularProgressButton ownerClass;

    CompleteStateAction(CircularProgressButton ownerClass) {
        this.ownerClass = ownerClass;
    }

    @Override
    public void run() {
        // An icon value of 0 means no icon, so the text is shown instead; the text is cleared when
        // an icon is used.
        if (ownerClass.completeIcon != 0) {
            ownerClass.setText(null);
            ownerClass.setIcon(ownerClass.completeIcon);
        } else {
            ownerClass.setText(ownerClass.completeText);
        }
        ownerClass.morphingInProgress = false;
        ownerClass.state = ButtonState.COMPLETE;
        // This call comes last, so the owner passed in already carries COMPLETE and the cleared
        // morphing flag.
        ownerClass.stateManager.checkState(ownerClass);
    }
}
