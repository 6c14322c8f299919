package com.fentafen.AtHome_1040EZ.ui.fragments.preparetofile;

import android.widget.CompoundButton;

/**
 * PrepareDirectFragment Business Account CheckChangeListener that flags business account
 * when it is pressed.
 */
class BusinessAccountCheckListener implements CompoundButton.OnCheckedChangeListener {
  final PrepareDirectFragment fragment;

  BusinessAccountCheckListener(PrepareDirectFragment fragment) {
    super();
    this.fragment = fragment;
  }

  @Override
  public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
    // Copies the check state into the fragment on every change, so the flag always matches the
    // checkbox.
    this.fragment.businessAccount = isChecked;
  }
}
