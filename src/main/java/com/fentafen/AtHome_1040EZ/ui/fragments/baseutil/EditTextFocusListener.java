/*
 * Focus listener for a bound EditText: on every focus gain or loss it re-shows the error banner,
 * switches the window to resize for the keyboard on gain, and clears the label's error mark when
 * the text differs from the value recorded at the previous focus change.
 */
package com.fentafen.AtHome_1040EZ.ui.fragments.baseutil;

import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.fentafen.AtHome_1040EZ.ErrorLogger;
import com.fentafen.AtHome_1040EZ.ui.ErrorBanner;

class EditTextFocusListener implements View.OnFocusChangeListener {

    final BaseFragment fragment;
    private final EditText editText;
    private final TextView label;

    EditTextFocusListener(BaseFragment fragment, EditText editText, TextView label) {
        this.fragment = fragment;
        this.editText = editText;
        this.label = label;
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        try {
            ErrorBanner.showErrors(fragment.rootView);

            if (hasFocus) {
                fragment.getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            }

            // hasTextChanged records the text on each call, so a field focused with "10" and left
            // with "12" is unmarked when it loses focus.
            if (fragment.hasTextChanged(editText)) {
                fragment.restoreLabel(label);
            }

        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }
}
