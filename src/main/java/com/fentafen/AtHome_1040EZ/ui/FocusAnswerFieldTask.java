package com.fentafen.AtHome_1040EZ.ui;

import android.view.View;

/**
 * UI-thread step that focuses the answer field and raises the keyboard on it.
 */
class FocusAnswerFieldTask implements Runnable {

    final SecurityChallengeFragment fragment;

    FocusAnswerFieldTask(SecurityChallengeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        // Set focus to the answer field
        fragment.answerField.requestFocus(View.FOCUS_DOWN);

        // Show the keyboard on the field
        FormHelper.showKeyboard((View) fragment.answerField);
    }
}
