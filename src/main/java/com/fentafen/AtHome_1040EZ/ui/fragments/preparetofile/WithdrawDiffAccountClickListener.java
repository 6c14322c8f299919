/*
 * Shows or hides the separate withdrawal account section of PrepareDirectFragment according to the
 * different-account checkbox. The three withdrawal layouts are looked up from the fragment's root
 * view on each click.
 */
package com.fentafen.AtHome_1040EZ.ui.fragments.preparetofile;

import android.view.View;
import android.widget.LinearLayout;

import com.fentafen.AtHome_1040EZ.R;

/**
 * PrepareDirectFragment Different Account Listener that makes fields visible according to check status
 */
class WithdrawDiffAccountClickListener implements View.OnClickListener {
  final PrepareDirectFragment fragment;

  WithdrawDiffAccountClickListener(PrepareDirectFragment fragment) {
    super();
    this.fragment = fragment;
  }

  @Override
  public void onClick(View v) {
    LinearLayout withdrawLayout = (LinearLayout) this.fragment.rootView.findViewById(R.id.withdraw_layout);
    LinearLayout withdrawRoutingLayout = (LinearLayout) this.fragment.rootView.findViewById(R.id.withdraw_bank_routing_layout);
    LinearLayout withdrawAccountInfoLayout = (LinearLayout) this.fragment.rootView.findViewById(R.id.withdraw_account_info_layout);

    // Checking the box reveals all three layouts and selects the checking radio button as the
    // default account type. Unchecking hides them again but leaves the radio selection as it was.
    if (this.fragment.withdrawDiffAccountCheckBox.isChecked()) {
      withdrawLayout.setVisibility(View.VISIBLE);
      withdrawRoutingLayout.setVisibility(View.VISIBLE);
      withdrawAccountInfoLayout.setVisibility(View.VISIBLE);
      this.fragment.withdrawCheckingRadio.setChecked(true);

    } else if (!this.fragment.withdrawDiffAccountCheckBox.isChecked()) {
      withdrawLayout.setVisibility(View.GONE);
      withdrawRoutingLayout.setVisibility(View.GONE);
      withdrawAccountInfoLayout.setVisibility(View.GONE);
    }
  }
}
