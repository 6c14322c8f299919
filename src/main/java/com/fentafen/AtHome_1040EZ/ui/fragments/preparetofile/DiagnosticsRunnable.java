package com.fentafen.AtHome_1040EZ.ui.fragments.preparetofile;

import com.fentafen.AtHome_1040EZ.TaxPrepMobileApplication;
import com.fentafen.AtHome_1040EZ.filing.TaxReturnHelper;

/**
 * Background Thread Task for performing diagnostics (e-file validations).
 */
class DiagnosticsRunnable implements Runnable {
  final PrepareSelectMethodFragment fragment;

  DiagnosticsRunnable(PrepareSelectMethodFragment fragment) {
    super();
    this.fragment = fragment;
  }

  @Override
  public void run() {
    // Diagnostics run off the main thread, and their result is handed to a UI runnable.
    final String diagnosticResult = TaxReturnHelper.doDiagnostics(this.fragment.getActivity());
    // Hand the result handling over to the application:
    TaxPrepMobileApplication.postRunnable(new DiagnosticsResultRunnable(this, diagnosticResult));
  }
}
