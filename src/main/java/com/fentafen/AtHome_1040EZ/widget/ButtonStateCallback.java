package com.fentafen.AtHome_1040EZ.widget;

/**
 * Run by CircularProgressButton when it has changed to a new state.
 */
interface ButtonStateCallback {
    void run();
}
