/*
 * Handles selection of the direct payment option on PrepareSelectMethodFragment. It records
 * "Direct" as the payment method in the shared AnswerStore and picks the withdraw or deposit
 * explanation that matches the direct radio button's current text. It then swaps the visible panel
 * from the check layout to the bank withdraw layout.
 */
package com.fentafen.AtHome_1040EZ.ui.fragments.preparetofile;

import android.view.View;

import com.fentafen.AtHome_1040EZ.AppState;
import com.fentafen.AtHome_1040EZ.R;
import com.fentafen.AtHome_1040EZ.type.AnswerStore;
import com.fentafen.AtHome_1040EZ.util.AppUtils;

/**
 * PrepareSelectMethodFragment click listener to show the direct method layout when clicked.
 */
class DirectPaymentClickListener implements View.OnClickListener {
  final PrepareSelectMethodFragment fragment;

  DirectPaymentClickListener(PrepareSelectMethodFragment fragment) {
    super();
    this.fragment = fragment;
  }

  @Override
  public void onClick(View v) {
    AnswerStore answerStore = AppState.getInstance().getAppData().getAnswerStore();
    // The answer store can be null here; the answer is then skipped, but the label and layouts are
    // still updated.
    if (answerStore != null) {
      answerStore.setValue("EF/FDEFILE/PAYMENT_METHOD", "Direct");
    }

    // The label is chosen by comparing the radio text with the three payment-method option
    // strings; text that matches none of them leaves withdrawInformation unchanged.
    if (!AppUtils.isEmpty(this.fragment.directRadio.getText().toString())) {
      if (this.fragment.directRadio.getText().equals(this.fragment.getResources().getString(
          R.string.payment_method_option_1))) {
        this.fragment.withdrawInformation.setText(this.fragment.getResources().getString(R.string.deposit_information));

      } else if (this.fragment.directRadio.getText().equals(this.fragment.getResources().getString(
          R.string.payment_method_option_0))) {
        this.fragment.withdrawInformation.setText(this.fragment.getResources().getString(R.string.withdraw_information));

      } else if (this.fragment.directRadio.getText().equals(this.fragment.getResources().getString(
          R.string.payment_method_option_2))) {
        this.fragment.withdrawInformation.setText(this.fragment.getResources()
            .getString(R.string.withdraw_deposit_information));
      }
    }
    this.fragment.bankWithdrawLayout.setVisibility(View.VISIBLE);
    this.fragment.checkLayout.setVisibility(View.GONE);
  }
}
