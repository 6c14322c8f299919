package com.fentafen.AtHome_1040EZ.widget;

/**
 * Remembers the progress a CircularProgressButton was given when a state change began. When the
 * change ends, a different progress set in the meantime is applied.
 */
class StateManager {
    private int progress;

    void saveProgress(CircularProgressButton button) {
        progress = button.getProgress();
    }

    void checkState(CircularProgressButton button) {
        if (button.getProgress() != progress) {
            button.setProgress(button.getProgress());
        }
    }
}
