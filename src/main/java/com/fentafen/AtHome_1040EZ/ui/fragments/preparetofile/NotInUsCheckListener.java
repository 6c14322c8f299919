/*
 * Copies the state of the not-in-US checkbox into PrepareDirectFragment's notInUs flag. Each time
 * the box becomes checked, it also shows an error alert built from the useCheckOutsideUS string
 * resource.
 */
package com.fentafen.AtHome_1040EZ.ui.fragments.preparetofile;

import android.widget.CompoundButton;

import com.fentafen.AtHome_1040EZ.R;
import com.fentafen.AtHome_1040EZ.util.AppUtils;

/**
 * PrepareDirectFragment Not in US checkListener that flags not in US
 * when it is pressed.
 */
class NotInUsCheckListener implements CompoundButton.OnCheckedChangeListener {
  final PrepareDirectFragment fragment;

  NotInUsCheckListener(PrepareDirectFragment fragment) {
    super();
    this.fragment = fragment;
  }

  @Override
  public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
    if (isChecked) {
      this.fragment.notInUs = true;
      AppUtils.showAlertDialog(this.fragment.getString(R.string.error_text),
          AppUtils.getStringResource("useCheckOutsideUS"), this.fragment.getActivity());
    } else if (!isChecked) {
      // Unchecking only clears the flag; no dialog is shown.
      this.fragment.notInUs = false;
    }
  }
}
