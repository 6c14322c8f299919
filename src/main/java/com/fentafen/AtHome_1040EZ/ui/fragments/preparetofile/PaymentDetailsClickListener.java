/*
 * Switches PrepareSelectMethodFragment to its pay-by-check panel. It resets the withdraw label and
 * hides the bank withdraw layout. When the federal or state return is in "owe" status, it shows
 * the check section with a message chosen by which returns owe. For NC filers whose state return
 * owes, the NC-specific views replace the generic check content and links.
 */
package com.fentafen.AtHome_1040EZ.ui.fragments.preparetofile;

import android.view.View;

import com.fentafen.AtHome_1040EZ.AppState;
import com.fentafen.AtHome_1040EZ.filing.TaxReturnHelper;
import com.fentafen.AtHome_1040EZ.util.AppUtils;

/**
 * PrepareSelectMethodFragment click listener to show the payment options when clicked. Determined by the fed/state refund status.
 */
class PaymentDetailsClickListener implements View.OnClickListener {
  final PrepareSelectMethodFragment fragment;

  PaymentDetailsClickListener(PrepareSelectMethodFragment fragment) {
    super();
    this.fragment = fragment;
  }

  @Override
  public void onClick(View v) {
    this.fragment.restoreLabel(this.fragment.withdrawInformation);
    String stateStatus = TaxReturnHelper.getStateRefundStatus();
    String fedStatus = TaxReturnHelper.getFederalRefundStatus();
    String abbri = TaxReturnHelper.getFilingState();

    this.fragment.bankWithdrawLayout.setVisibility(View.GONE);

    if (stateStatus.equalsIgnoreCase("owe")
        || fedStatus.equalsIgnoreCase("owe")) {
      this.fragment.checkLayout.setVisibility(View.VISIBLE);
      this.fragment.checkContent.setVisibility(View.VISIBLE);
      this.fragment.checkTitle.setVisibility(View.VISIBLE);
      this.fragment.checkGoto.setVisibility(View.VISIBLE);

      // If both returns owe, the combined message is used; if only the state owes, the state text
      // is used; otherwise only the federal return owes. For example, state "owe" with federal
      // "refund" gives pay_by_check_state_only.
      String propertyName;
      if (stateStatus.equalsIgnoreCase("owe")
          && fedStatus.equalsIgnoreCase("owe")) {
        propertyName = "pay_by_check_fed_state";

      } else if (stateStatus.equalsIgnoreCase("owe")) {
        propertyName = "pay_by_check_state_only";

      } else {
        propertyName = "pay_by_check_fed_only";
      }

      String stateName = AppState.getInstance().getAppData().getStateName(abbri);
      // The {stateName} placeholder is filled with the full state name, looked up from the filing
      // state abbreviation through the app data.
      String payByCheckTextMsg = AppUtils.getStringResource(propertyName).replace("{efileDueDate}", "04/15/2015")
          .replace("{stateName}", stateName);
      this.fragment.checkContent.setText(payByCheckTextMsg);
    }

    if (stateStatus.equalsIgnoreCase("owe") && abbri.equalsIgnoreCase("NC")) {
      this.fragment.ncContent.setVisibility(View.VISIBLE);
      this.fragment.ncTitle.setVisibility(View.VISIBLE);
      this.fragment.checkGotoNc.setVisibility(View.VISIBLE);

      this.fragment.checkContent.setVisibility(View.GONE);
      this.fragment.checkTitle.setVisibility(View.GONE);
      this.fragment.checkGoto.setVisibility(View.GONE);
    }
  }
}
