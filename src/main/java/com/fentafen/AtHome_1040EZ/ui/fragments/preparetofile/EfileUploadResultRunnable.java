package com.fentafen.AtHome_1040EZ.ui.fragments.preparetofile;

import android.content.Intent;

import com.fentafen.AtHome_1040EZ.ui.FormHelper;
import com.fentafen.AtHome_1040EZ.ui.fragments.createaccount.DisqualificationFragment;
import com.fentafen.AtHome_1040EZ.ui.fragments.submitreturn.SubmitReturnPurchaseProductFragment;
import com.fentafen.AtHome_1040EZ.ui.phone.BlockActivity;
import com.fentafen.AtHome_1040EZ.util.AppUtils;

/**
 * Main Thread UI Runnable for handling result of uploading E-file information.
 */
class EfileUploadResultRunnable implements Runnable {

  final EfileUploadRunnable uploadTask;

  EfileUploadResultRunnable(EfileUploadRunnable uploadTask) {
    super();
    this.uploadTask = uploadTask;
  }

  @Override
  public void run() {
    this.uploadTask.fragment.hideLoading();

    this.uploadTask.fragment.onEfileReady();

    // Get the disqualification reason:
    String reason = FormHelper.describeSections(this.uploadTask.fragment.formController);

    // if there is a disqualification reason:
    if (!AppUtils.isEmpty(reason)) {
      // take the user to the Dis-Qualification Screen:
      this.uploadTask.fragment.startActivity(new Intent(this.uploadTask.fragment.getActivity(),
        BlockActivity.class).putExtra("classname", DisqualificationFragment.class.getName())
          .putExtra("omniture_tacking", reason)
          .putExtra("reason", reason)
          .putExtra("calledFrom", "prepareEfile"));

      // Stops here so the purchase screen is not also started after the disqualification screen.
      return;
    }

    // no disqualification reason. Take the user to the Buy Product Screen:
    this.uploadTask.fragment.startActivity(new Intent(this.uploadTask.fragment.getActivity(), BlockActivity.class)
        .putExtra("classname", SubmitReturnPurchaseProductFragment.class.getName()));
  }
}
