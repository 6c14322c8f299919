package com.fentafen.AtHome_1040EZ.ui.fragments.preparetofile;

import com.fentafen.AtHome_1040EZ.TaxPrepMobileApplication;
import com.fentafen.AtHome_1040EZ.filing.TaxReturnHelper;

/**
 * Background Thread Runnable for Uploading E-file information.
 */
class EfileUploadRunnable implements Runnable {

  final PrepareEfileFragment fragment;

  EfileUploadRunnable(PrepareEfileFragment fragment) {
    super();
    this.fragment = fragment;
  }

  @Override
  public void run() {
    // Runs on a background thread and uploads with false as the second argument.
    TaxReturnHelper.uploadTaxReturn(this.fragment.getActivity(), false);

    // Hand the result handling over to the application:
    TaxPrepMobileApplication.postRunnable(new EfileUploadResultRunnable(this));
  }
}
