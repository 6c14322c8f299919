/*
 * Click listener for a whole form row: a tap anywhere on the row moves focus to its EditText and
 * shows the keyboard.
 */
package com.fentafen.AtHome_1040EZ.ui.fragments.baseutil;

import android.view.View;
import android.widget.EditText;

import com.fentafen.AtHome_1040EZ.ErrorLogger;
import com.fentafen.AtHome_1040EZ.ui.FormHelper;

class EditTextClickListener implements View.OnClickListener {

    private final EditText editText;
    final BaseFragment fragment;

    EditTextClickListener(BaseFragment fragment, EditText editText) {
        this.fragment = fragment;
        this.editText = editText;
    }

    @Override
    public void onClick(View view) {
        try {
            editText.requestFocus();
            // Selecting from 0 to the length highlights the whole value, so typing replaces it.
            editText.setSelection(0, editText.length());
            FormHelper.showKeyboard(editText);

        } catch (Exception ex) {
            // Failures are logged instead of thrown.
            ErrorLogger.log(ex);
        }
    }
}
