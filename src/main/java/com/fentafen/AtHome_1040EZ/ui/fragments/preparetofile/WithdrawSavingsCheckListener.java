package com.fentafen.AtHome_1040EZ.ui.fragments.preparetofile;

import android.widget.CompoundButton;

/**
 * PrepareDirectFragment Withdrawal Savings Account CheckChangeListener that flags withdraw savings account
 * when it is pressed.
 */
class WithdrawSavingsCheckListener implements CompoundButton.OnCheckedChangeListener {
  final PrepareDirectFragment fragment;

  WithdrawSavingsCheckListener(PrepareDirectFragment fragment) {
    super();
    this.fragment = fragment;
  }

  @Override
  public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
    // Mirrors the check state straight into the fragment field, so unchecking clears the flag as
    // well as checking sets it.
    this.fragment.withdrawSavingsSelected = isChecked;
  }
}
